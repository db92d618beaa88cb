/*
 * Shows the permission consent prompt: a titled dialog with a grid of permission items, a consent
 * text whose two linked ranges stand for the protocol and privacy documents, and reject and agree
 * buttons. The Builder gathers the title, item list and callbacks. create() inflates the layout,
 * builds the linked text through handlePrivacyText() and attaches a PItemAdapter for the items. It
 * returns a dialog that only its buttons can close. Link taps are passed to ProtocolClick with
 * index 0 or 1 instead of being opened here, so the caller decides how to show each document.
 */
package com.zenrezo.component.permission.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrezo.component.permission.adapter.PItemAdapter;
import com.zenrezo.component.permission.adapter.PItemEntity;
import com.zenrezo.gamecenter.utils.AvalonLinkTouchMovementMethod;
import com.zenrezo.gamecenter.utils.AvalonTouchableSpan;
import com.zenrezo.gamecenter.utils.ResUtil;
import com.zenrezo.ssdk.net.SSDKApiImpl;

import java.util.List;

public class PermissionTipDialog extends Dialog {
    /**
     * create() sets this to the item grid, so callers can still reach the list after the dialog is
     * built.
     */
    public GridView pListView;

    public PermissionTipDialog(Context context) {
        super(context);
    }

    public PermissionTipDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Receives taps from the consent text: show(0) for the first linked range and show(1) for the
     * second.
     */
    public interface ProtocolClick {
        public void show(int index);
    }

    public static class Builder {
        private Context context;
        private String title;
        private List<PItemEntity> data;
        private View.OnClickListener agreeListener;
        private View.OnClickListener exitListener;
        private ProtocolClick clickListener;

        public Builder(Context context) {
            this.context = context;
            SSDKApiImpl.protocol(context);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(List<PItemEntity> data) {
            this.data = data;
            return this;
        }

        public Builder setExitListener(View.OnClickListener listener) {
            this.exitListener = listener;
            return this;
        }

        public Builder setAgreeListener(View.OnClickListener listener) {
            this.agreeListener = listener;
            return this;
        }

        public Builder setProtocolClickListener(ProtocolClick listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Loads the consent string by resource name and turns two ranges of it into tappable
         * spans. The saved marker positions are corrected by hand for the removed characters, so
         * the arithmetic below holds only when the string has exactly two markers.
         */
        private SpannableString handlePrivacyText() {
            String text = context.getResources().getString(ResUtil.getStringId(context, "avl_string_p_content"));

            // "####" markers delimit the link ranges; they are stripped before spanning
            int startIndex = text.indexOf("####");
            int endIndex = text.lastIndexOf("####");
            text = text.replace("####", "");
            // The second link ends just before the last "】" in the stripped text, so that bracket
            // stays outside the span.
            int index = text.lastIndexOf("】");
            SpannableString spStr = new SpannableString(text);
            ClickableSpan protocolSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickListener.show(0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privateSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickListener.show(1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            // Both links call clickListener without a null check, so setProtocolClickListener must
            // be called before the text can be tapped.
            AvalonTouchableSpan protocolTouch = new AvalonTouchableSpan(Color.parseColor("#fac200"), Color.parseColor("#1e90ff")) {
                @Override
                public void onClick(View widget) {
                    clickListener.show(0);
                }
            };
            AvalonTouchableSpan privacyTouch = new AvalonTouchableSpan(Color.parseColor("#fac200"), Color.parseColor("#1e90ff")) {
                @Override
                public void onClick(View widget) {
                    clickListener.show(1);
                }
            };

            // Worked example: markers at 3 and 12 in the raw text give a first link over [3, 8) in
            // the stripped text, because the four marker characters before the second marker are
            // gone. The second link then starts at 11, three characters after the first link ends.
            // Extra markers between the first and last would shift these positions further.
            spStr.setSpan(protocolTouch, startIndex, endIndex - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(privacyTouch, endIndex - 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spStr;
        }

        public PermissionTipDialog create() {
            final PermissionTipDialog dialog = new PermissionTipDialog(context, ResUtil.getStyleId(context, "avalon_p_tip_style"));
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "avalon_component_permission"), null);
            TextView mTitle = layout.findViewById(ResUtil.getId(context, "p_m_title"));
            TextView mContent = layout.findViewById(ResUtil.getId(context, "p_content_txt"));
            GridView mlist = layout.findViewById(ResUtil.getId(context, "p_list"));
            Button mRejectBtn = layout.findViewById(ResUtil.getId(context, "p_reject_btn"));
            Button mAgreeBtn = layout.findViewById(ResUtil.getId(context, "p_agree_btn"));

            if (title != null) {
                mTitle.setText(title);
            }
            // The movement method routes taps to the spans. The fully transparent highlight hides
            // the colour a tapped link would otherwise flash.
            mContent.setText(handlePrivacyText());
            mContent.setMovementMethod(new AvalonLinkTouchMovementMethod());
            mContent.setHighlightColor(Color.parseColor("#00000000"));

            // Both buttons dismiss first and then call their listener unconditionally, so
            // exitListener and agreeListener must both be set before the dialog is shown.
            mRejectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    exitListener.onClick(v);
                }
            });

            mAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    agreeListener.onClick(v);
                }
            });

            // Without data the grid gets no adapter and shows no items.
            if (data != null) {
                PItemAdapter adapter = new PItemAdapter(context, data);
                mlist.setAdapter(adapter);
            }

            dialog.pListView = mlist;
            dialog.setContentView(layout);
            // As with the notice dialog, only the two buttons close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
