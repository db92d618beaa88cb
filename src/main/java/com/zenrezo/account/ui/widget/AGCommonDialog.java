/*
 * Builds the account SDK's confirm dialog by resource name. Builder collects the text, the button
 * labels and the listener, and create() inflates the layout, fills it and wires both buttons to
 * the listener. The dialog is not cancelable, so back and outside taps leave it open, and closing
 * it is up to the listener.
 */
package com.zenrezo.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrezo.account.utils.ResourceUtil;

/**
 * The account SDK's message dialog: a text with a cancel and an ok button, which hand the dialog
 * to the ClickListener; the listener dismisses it.
 */
public class AGCommonDialog extends Dialog {

    public interface ClickListener {
        void cancel(Dialog dialog);

        void confirm(Dialog dialog);
    }

    /**
     * Private, so dialogs come only from Builder.create().
     */
    private AGCommonDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    public static class Builder {
        private final Context context;
        private String text;
        private String cancelText;
        private String okText;
        private ClickListener listener;

        public Builder(Context context) {
            this.context = context;
            // The labels start as the platform's cancel and ok strings until setCancelText or
            // setOkText replaces them.
            cancelText = context.getString(android.R.string.cancel);
            okText = context.getString(android.R.string.ok);
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setClickListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AGCommonDialog create() {
            final AGCommonDialog dialog = new AGCommonDialog(context);
            dialog.setCancelable(false);
            // setContentView must run before the findViewById calls below. The layout must hold
            // TextViews with the three ids, since each is cast or has setText called on it.
            dialog.setContentView(ResourceUtil.getLayoutId(context, "ag_view_common_dialog"));
            ((TextView) dialog.findViewById(ResourceUtil.getId(context, "d_content_txt"))).setText(text);
            TextView cancel = dialog.findViewById(ResourceUtil.getId(context, "d_cancel_btn"));
            TextView ok = dialog.findViewById(ResourceUtil.getId(context, "d_ok_btn"));
            cancel.setText(cancelText);
            ok.setText(okText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the Builder's listener when the button is tapped, so setClickListener
                    // must have been called by then. A later call on the same Builder changes what
                    // this dialog calls.
                    listener.cancel(dialog);
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.confirm(dialog);
                }
            });
            return dialog;
        }
    }
}
