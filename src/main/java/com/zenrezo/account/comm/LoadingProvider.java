/*
 * Keeps one progress dialog at a time for the whole app and shows or hides it on the main thread.
 * show and dismiss only post work to a main-looper Handler, so calls from any thread run in the
 * order they were made. The dialog and the context it was created with are shared by the two
 * tasks. A dialog is dismissed only when the activity behind it equals that stored context. Every
 * dismiss task clears the dialog reference afterwards, so the next show builds a new one.
 */
package com.zenrezo.account.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrezo.account.ui.widget.LoadingProgress;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;

public class LoadingProvider {
    private Handler mainHandler;
    private LoadingProgress mLp;
    private Context context;

    private static final class SingleTonHelper {
        private static final LoadingProvider sInstance = new LoadingProvider();
    }

    public static LoadingProvider provider() {
        return SingleTonHelper.sInstance;
    }

    private LoadingProvider() {
        if (mainHandler == null) {
            // The handler is bound to the main looper, so both posted tasks run on the UI thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }

    }

    /**
     * Records context for the comparison in dismiss, then builds a non-cancelable 90 × 90 dp
     * dialog, centered, with a transparent background and no dimming behind it.
     */
    private LoadingProgress createLoading(Context context) {
        this.context = context;
        LoadingProgress.Builder builder = new LoadingProgress.Builder(context);
        builder.setCancel(false);
        mLp = builder.create();
        mLp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mLp.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        Window window = mLp.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dp2px(context, 90);
        lp.height = DensityUtil.dp2px(context, 90);
        window.getCurrentFocus();
        window.setAttributes(lp);
        return mLp;
    }


    /**
     * context must be an Activity, because the posted task casts it. The dialog is created in the
     * posted task, in the order of the show and dismiss calls. A second show while it is already
     * visible does nothing.
     */
    public void show(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLp == null) {
                    mLp = createLoading(context);
                }
                if (mLp != null && mLp.isShowing()) {
                    return;
                }
                // If a dialog created for another activity is still held and not showing, the
                // check below returns without showing anything until a dismiss clears it.
                if (mLp != null && context != null) {
                    Activity topActivity = (Activity) context;
                    // Only show the loading dialog on the activity it was created for
                    if (mLp.getContext() instanceof ContextThemeWrapper) {
                        if (((Activity) ((ContextThemeWrapper) mLp.getContext())
                                .getBaseContext())
                                != topActivity) {
                            return;
                        }
                    }

                    mLp.show();
                    mLp.startAnim();
                }
            }
        });

    }


    public void dismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The finally block clears mLp in every case, including when the context check
                // skipped the dismiss, so the next show creates a fresh dialog.
                try {
                    if (mLp != null && mLp.isShowing()) {
                        Activity topActivity = (Activity) context;
                        if (mLp.getContext() instanceof ContextThemeWrapper
                                && ((Activity) ((ContextThemeWrapper) mLp.getContext())
                                        .getBaseContext())
                                        == topActivity) {
                            mLp.stopAnim();
                            mLp.dismiss();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the steps above leads to one direct dismiss
                    // without the context check; other exceptions are only logged.
                    if (mLp != null) {
                        mLp.dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.log("progress dismiss exception:" + e.getMessage());
                } finally {
                    mLp = null;
                }
            }
        });

    }
}
