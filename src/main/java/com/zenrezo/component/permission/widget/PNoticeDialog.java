/*
 * Builds a modal two-button notice dialog. The Builder collects optional text and click listeners.
 * create() inflates a layout looked up by name through ResUtil, fills in any text that was set and
 * wires both buttons. Each button dismisses the dialog and then calls its listener, if one was
 * given. The dialog cannot be cancelled or closed by an outside touch, so its buttons are the only
 * way it closes itself; ProtocolDialog uses it for its SSL error prompt.
 */
package com.zenrezo.component.permission.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrezo.gamecenter.utils.ResUtil;

public class PNoticeDialog extends Dialog {

    public PNoticeDialog(Context context) {
        super(context);
    }

    public PNoticeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter returns the builder so calls can be chained; nothing is inflated until create()
     * runs.
     */
    public static class Builder {
        private Context context;
        private String content;
        private String rejectBtnText;
        private String agreeBtnText;

        private View.OnClickListener rejectListener;
        private View.OnClickListener agreeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRejectBtnText(String rejectBtnText) {
            this.rejectBtnText = rejectBtnText;
            return this;
        }

        public Builder setAgreeBtnText(String agreeBtnText) {
            this.agreeBtnText = agreeBtnText;
            return this;
        }

        public Builder setRejectListener(View.OnClickListener listener) {
            this.rejectListener = listener;
            return this;
        }

        public Builder setAgreeListener(View.OnClickListener listener) {
            this.agreeListener = listener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new, unshown dialog, so one builder can
         * produce several independent dialogs; the caller still has to call show().
         */
        public PNoticeDialog create() {
            final PNoticeDialog dialog = new PNoticeDialog(context, ResUtil.getStyleId(context, "avalon_p_tip_style"));
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "avalon_component_permission_notice"), null);
            TextView mContent = layout.findViewById(ResUtil.getId(context, "p_n_content"));
            Button mRejectBtn = layout.findViewById(ResUtil.getId(context, "p_n_reject_btn"));
            Button mAgreeBtn = layout.findViewById(ResUtil.getId(context, "p_n_agree_btn"));

            // A null field keeps the text the layout itself defines, so setting only the content
            // keeps the layout's default button labels.
            if (content != null) {
                mContent.setText(content);
            }
            if (rejectBtnText != null) {
                mRejectBtn.setText(rejectBtnText);
            }
            if (agreeBtnText != null) {
                mAgreeBtn.setText(agreeBtnText);
            }

            mRejectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means a listener that opens another dialog
                    // does so after this one is gone; with a null listener the button just closes
                    // the dialog.
                    dialog.dismiss();
                    if (rejectListener != null) {
                        rejectListener.onClick(v);
                    }
                }
            });

            mAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (agreeListener != null) {
                        agreeListener.onClick(v);
                    }
                }
            });

            dialog.setContentView(layout);
            // Back presses and outside touches are both blocked, so the user has to pick one of
            // the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
