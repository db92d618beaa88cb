/*
 * A dialog with no title whose only content is a ProgressBar. Builder sets whether back dismisses
 * it, and startAnim or stopAnim show or hide the spinner without closing the dialog.
 */
package com.zenrezo.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The account SDK's small loading dialog: a spinning progress bar. Its context wraps the activity
 * it was built for.
 */
public class LoadingProgress extends Dialog {

    private final ProgressBar progress;

    private LoadingProgress(Context context) {
        super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
        // getContext() is the dialog's themed context, so the bar takes the dialog theme.
        progress = new ProgressBar(getContext());
        setContentView(progress);
    }

    public void startAnim() {
        progress.setVisibility(View.VISIBLE);
    }

    public void stopAnim() {
        // INVISIBLE keeps the bar's space, so the dialog keeps its size while the bar is hidden.
        progress.setVisibility(View.INVISIBLE);
    }

    public static class Builder {
        private final Context context;
        private boolean cancel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public LoadingProgress create() {
            LoadingProgress loading = new LoadingProgress(context);
            loading.setCancelable(cancel);
            return loading;
        }
    }
}
