/*
 * Builds a dialog that shows a message with one button and cannot be closed by the back key or an
 * outside touch. Style, layout and view ids are looked up by name through ResUtil when create
 * runs. The message is copied into the view at create time. The click listener is read from the
 * builder only when the button is pressed, so it can be set before or after create.
 */
package com.zenrezo.gamecenter.anti;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrezo.gamecenter.utils.ResUtil;

public class AntiTimeExitDialog extends Dialog {
    public AntiTimeExitDialog(Context context) {
        super(context);
    }

    public AntiTimeExitDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context context;
        private String content;
        /**
         * The button's handler calls this directly each time it is pressed, after dismissing the
         * dialog.
         */
        public View.OnClickListener onClickListener;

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
         * Unlike setContent this returns nothing, so it cannot be chained.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Create the custom dialog
         */
        public AntiTimeExitDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // instantiate the dialog with the custom Theme
            final AntiTimeExitDialog dialog = new AntiTimeExitDialog(context,
                    ResUtil.getStyleId(context, "avalon_p_tip_style"));
            View layout = inflater.inflate(
                    ResUtil.getLayoutId(context, "avalon_component_anti_exit_notice"), null);
            TextView txt = layout.findViewById(ResUtil.getId(context, "bs_tip_txt"));
            Button btn = layout.findViewById(ResUtil.getId(context, "bs_tip_btn"));
            // The text is fixed here, so calling setContent after create does not change a dialog
            // that already exists.
            txt.setText(content);

            // The dialog is dismissed first, and the same clicked view is then passed on to the
            // builder's listener.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    onClickListener.onClick(v);
                }
            });

            dialog.setContentView(layout);
            // With both the back key and outside touches disabled, the button is the user's path
            // to close this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
