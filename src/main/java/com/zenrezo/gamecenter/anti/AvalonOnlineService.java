/*
 * A bound service that runs two background loops configured from the binding Intent. One counts
 * remaining seconds down and asks the listener for a tip at fifteen and at five minutes left. The
 * other periodically calls SSDKApiImpl.interval. A true result stops reporting and calls the
 * listener's over once. Clients get the service through OnlineBinder and register a TimeListener.
 * Both loops read the listener at each event, so one set after binding still receives later
 * events. onDestroy resets the shared fields so both loops wind down.
 */
package com.zenrezo.gamecenter.anti;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenrezo.ssdk.net.IApiListener;
import com.zenrezo.ssdk.net.SSDKApiImpl;
import com.zenrezo.ssdk.tools.LogUtil;

public class AvalonOnlineService extends Service {


    /**
     * Countdown step in milliseconds, so expireTime drops by one per second.
     */
    public static final int INTERVAL = 1000;
    /**
     * 900, in the same seconds unit that expireTime counts down in.
     */
    public static final int LAST_FIFTEEN_MIN = 60 * 15;
    public static final int LAST_FIVE_MIN = 60 * 5;
    public static final int TOAST_TYPE_FIFTEEN = 2;
    public static final int TOAST_TYPE_FIVE = 1;


    /**
     * Volatile because onBind and onDestroy write it while the countdown thread reads and
     * decrements it.
     */
    private volatile long expireTime;
    private volatile boolean antiReport;
    private int antiInterval;

    /**
     * Ensures over fires at most once per run of the report loop.
     */
    private boolean callbackable = true;

    private void startAntiTimeListener() {
        // -1 is onBind's default when the Intent lacks the extra.
        if (expireTime == -1) return;
        LogUtil.log("start time ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tips fire only on exact equality, and the loop ends once the value drops below
                // 300. Example: a start of 1000 gives the fifteen-minute tip after 100 s and the
                // five-minute tip after 700 s, then stops at 299. A start below 900 never gets the
                // fifteen-minute tip.
                while (expireTime >= LAST_FIVE_MIN) {
                    LogUtil.log("time=" + expireTime);
                    try {
                        if (expireTime == LAST_FIFTEEN_MIN) {
                            if (timeListener != null) {
                                timeListener.showTip(TOAST_TYPE_FIFTEEN);
                            }
                        } else if (expireTime == LAST_FIVE_MIN) {
                            if (timeListener != null) {
                                timeListener.showTip(TOAST_TYPE_FIVE);
                            }
                        }
                        Thread.sleep(INTERVAL);
                        expireTime--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void startUserDataReport() {
        // Reporting needs both the switch on and an interval supplied. Either default from onBind
        // skips it.
        if (!antiReport) return;
        if (antiInterval == -1) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (antiReport) {
                    try {
                        // The interval arrives in seconds, so 60 sleeps 60000 ms between reports.
                        Thread.sleep(antiInterval * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A stop during the sleep sends no further report.
                    if (!antiReport) break;
                    // A true status clears antiReport, so the loop stops at its next condition
                    // check.
                    SSDKApiImpl.interval(new IApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean status) {
                            if (status) {
                                antiReport = false;
                                if (timeListener != null && callbackable) {
                                    callbackable = false;
                                    timeListener.over();
                                }

                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {

                        }
                    });
                }
            }
        }).start();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Missing extras give -1, false and -1, which keep the matching loop from starting.
        expireTime = intent.getLongExtra("expireTime", -1);
        antiReport = intent.getBooleanExtra("anti_interval_switch", false);
        antiInterval = intent.getIntExtra("anti_interval_time", -1);
        LogUtil.log("OnlineService onBind expireTime:" + expireTime);
        LogUtil.log("OnlineService onBind anti_interval_switch:" + antiReport);
        LogUtil.log("OnlineService onBind anti_interval_time:" + antiInterval);
        // Both loops start before the client has the binder to call setTimeListener. Any event
        // before then finds a null listener and is skipped.
        startUserDataReport();
        startAntiTimeListener();
        return new OnlineBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // -1 fails the countdown loop's condition. False ends the report loop when its current
        // sleep is over, without another report.
        expireTime = -1;
        antiReport = false;
        callbackable = true;
        LogUtil.log("service onDestroy");
    }

    /**
     * Returns the running service itself, so a client can call setTimeListener on it directly.
     */
    public class OnlineBinder extends Binder {
        public AvalonOnlineService service() {
            return AvalonOnlineService.this;
        }
    }

    /**
     * showTip receives TOAST_TYPE_FIFTEEN or TOAST_TYPE_FIVE. over follows a true status from the
     * interval report.
     */
    public interface TimeListener {
        void showTip(int type);

        void over();
    }


    /**
     * Read by both background loops each time they have an event to deliver.
     */
    private TimeListener timeListener;

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }
}
