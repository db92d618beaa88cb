/*
 * Shows a cancelable message dialog that closes itself about ten seconds after show. show starts a
 * thread that counts the shared dismissTime down once per second. At zero, that thread sends
 * message 0 to a main-looper handler, which dismisses the dialog if it is still showing. dismiss
 * sets the counter to -1 so a running countdown leaves its loop, and it drops any queued message.
 * The close icon, back key and outside touch all reach the same dismiss.
 */
package com.zenrezo.gamecenter.anti;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrezo.gamecenter.utils.ResUtil;

public class AntiTimeNoticeDialog extends Dialog {
    public AntiTimeNoticeDialog(Context context) {
        super(context);
    }

    public AntiTimeNoticeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // -1 fails the loop's `dismissTime > 0` test, and the post-sleep `== 0` check. So a
        // countdown thread that is still sleeping exits without sending a message.
        dismissTime = -1;
        // Drops a timeout message that is queued but not yet handled, so it cannot close a dialog
        // that is shown again later.
        handler.removeMessages(0);
    }

    /**
     * Seconds left before auto-close. It is written by show and dismiss on the caller's thread and
     * by the countdown thread.
     */
    private int dismissTime = 10;

    /**
     * Using the main looper makes dismiss run on the UI thread, even though the message is sent
     * from the countdown thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The user may already have closed the dialog, and this check skips a second dismiss
            // in that case.
            if (isShowing()) {
                dismiss();
            }

        }
    };
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            while (dismissTime > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void show() {
        super.show();
        // Reset after super.show so every show gets a full countdown. Trace: 10 becomes 9, then a
        // sleep, and so on. On the tenth pass 1 becomes 0, then a sleep, then the message is sent,
        // about ten seconds in all.
        dismissTime = 10;
        // count down and close the dialog once the time runs out
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (dismissTime > 0) {
                    dismissTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // This is tested after the sleep, so the message goes out one second after the
                    // counter reaches zero.
                    if (dismissTime == 0) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    public static class Builder {
        private Context context;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setContent(String content) {

            this.content = content;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AntiTimeNoticeDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // instantiate the dialog with the custom Theme
            final AntiTimeNoticeDialog dialog = new AntiTimeNoticeDialog(context,
                    ResUtil.getStyleId(context, "avalon_p_tip_style"));
            View layout = inflater.inflate(
                    ResUtil.getLayoutId(context, "avalon_component_anti_time_notice"), null);
            TextView txt = layout.findViewById(ResUtil.getId(context, "bs_tip_txt"));
            ImageView close = layout.findViewById(ResUtil.getId(context, "bs_tip_close"));
            txt.setText(content);

            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(layout);
            // Cancel on Android goes through dismiss, so the back key and outside touches also
            // stop the countdown via the override above.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

    }
}
