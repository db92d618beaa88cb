package com.zenrezo.global.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrezo.account.ui.widget.LoadingProgress;
import com.zenrezo.account.utils.DensityUtil;

// ToDo 请求loading框
public class LoadingProvider {
    /**
     * Handler on the main looper, so show() and dismiss() can be called from any thread, such as
     * network callbacks.
     */
    private Handler mainHandler;

    private LoadingProgress mLp;

    /**
     * Holder idiom: the single instance is built on the first provider() call, and the JVM makes
     * that class initialisation thread-safe.
     */
    private static final class SingleTonHelper {
        private static final LoadingProvider sInstance = new LoadingProvider();
    }

    private LoadingProvider() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static LoadingProvider provider() {
        return SingleTonHelper.sInstance;
    }

    private LoadingProgress createLoading(Context context) {
        LoadingProgress.Builder builder = new LoadingProgress.Builder(context);
        builder.setCancel(false);

        // With no dim and a transparent background, only the centred 90dp square is visible over
        // the caller's screen.
        mLp = builder.create();
        mLp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mLp.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Window window = mLp.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.width = DensityUtil.dp2px(context, 90.f);
        mLayoutParams.height = DensityUtil.dp2px(context, 90.f);
        window.getCurrentFocus();

        window.setAttributes(mLayoutParams);

        return mLp;
    }

    public void show(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // One dialog is kept and reused until dismiss() clears it, so the context passed
                // to the first show() wins until then. It is built here, on the main thread, in
                // the order of the show() and dismiss() calls.
                if (mLp == null) {
                    mLp = createLoading(context);
                }
                if (mLp.isShowing()) {
                    return;
                }
                mLp.show();
                mLp.startAnim();
            }
        });
    }

    public void dismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, on the main thread, because a show() posted just
                // before may not have built the dialog yet, and two queued dismiss() calls can
                // both run; the second one finds null and does nothing.
                if (mLp != null) {
                    mLp.stopAnim();
                    mLp.dismiss();
                    // Cleared so the next show() builds a fresh dialog with its own context.
                    mLp = null;
                }
            }
        });
    }
}
