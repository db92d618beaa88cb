/*
 * Builds a dialog with two text fields and one button. Pressing the button closes the dialog and
 * passes both trimmed field texts, as product id and price, to the listener. The listener must be
 * set before the button is pressed.
 */
package com.zenrezo.gamecenter.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PayInputDialog extends Dialog {

    public PayInputDialog(Context context) {
        super(context);
    }

    public PayInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public IClickListener onClickListener;
        private String content;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PayInputDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The style, layout and view ids are all requested by name through ResUtil, so these
            // names have to exist among the app's resources.
            final PayInputDialog dialog = new PayInputDialog(context, ResUtil.getStyleId(context, "avalon_p_tip_style"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "avalon_game_test_dialog"), null);
            final EditText input_pid = layout.findViewById(ResUtil.getId(context,"ts_input_pid"));
            final EditText input_price = layout.findViewById(ResUtil.getId(context,"ts_input_price"));
            Button down_btn = layout.findViewById(ResUtil.getId(context,"ts_tip_btn"));
            down_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // The dialog is dismissed before the listener runs; the field views are
                        // still held, so their text stays readable.
                        dialog.dismiss();
                    }
                    onClickListener.click(input_pid.getText().toString().trim(), input_price.getText().toString().trim());
                }
            });
            dialog.setContentView(layout);
            // Neither the back key nor a tap outside closes the dialog, so the user leaves it
            // through the button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public void setOnClickListener(IClickListener listener) {
            this.onClickListener = listener;
        }
    }

    /**
     * Receives the trimmed field texts; either may be an empty string.
     */
    public interface IClickListener {
        void click(String pid,String price);
    }
}
