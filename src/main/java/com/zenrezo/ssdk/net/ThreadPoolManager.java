/*
 * Holds one lazily created ThreadPoolExecutor behind a double-checked singleton and lets callers
 * queue Runnables on it or withdraw them. The pool keeps 7 core threads, may grow to 16, lets
 * extra threads idle out after 60 seconds and queues up to 200 tasks. Threads come from a private
 * factory that names them and makes them non-daemon at normal priority.
 */
package com.zenrezo.ssdk.net;

import com.zenrezo.ssdk.tools.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private long keepAliveTime = 60L;
    private int corePoolSize = 7;
    private int maximumPoolSize = 16;
    private ThreadPoolExecutor executor;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile ThreadPoolManager mInstance;

    private ThreadPoolManager() {

        LogUtil.log("corePoolSize:" + corePoolSize + "maximumPoolSize:" + maximumPoolSize);
        // A ThreadPoolExecutor only adds threads past the core 7 once the bounded queue is full,
        // so up to 200 tasks wait behind 7 threads before the pool grows. With AbortPolicy, 16
        // running plus 200 queued is the limit, and the 217th outstanding task throws
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(200), new DefaultThreadFactory(Thread.NORM_PRIORITY, "avalonssdk-pool-%d"), new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadPoolManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the executor with the same settings if it is null; a null task is ignored.
     */
    public void execute(Runnable task) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(200), new DefaultThreadFactory(Thread.NORM_PRIORITY, "avalonssdk-pool-%d"), new ThreadPoolExecutor.AbortPolicy());
        }
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * ThreadPoolExecutor.remove only takes tasks still waiting in the queue, so a task that is
     * already running is not stopped.
     */
    public void remove(Runnable task) {
        if (task != null) {
            executor.remove(task);
        }
    }

    private static class DefaultThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each factory gets a distinct pool number in its name prefix,
         * while threadNumber counts threads within one factory.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        private final int threadPriority;

        DefaultThreadFactory(int priority, String prefix) {
            this.threadPriority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = prefix + poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the stack size to the platform default.
            Thread thread = new Thread(group, runnable,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status from the thread that creates it, so the flag is
            // cleared here to keep pool threads non-daemon.
            if (thread.isDaemon())
                thread.setDaemon(false);

            thread.setPriority(threadPriority);
            return thread;
        }
    }

}
