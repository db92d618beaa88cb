/*
 * Shows a web page inside a dialog. The Builder takes a title and a URL; create() inflates the
 * layout, configures the WebView through configWebView(), then loads the URL. Link navigations
 * stay inside the same WebView, and the back image walks its history before it closes the dialog.
 * An SSL error opens a PNoticeDialog from showSSLErrorDialog() whose buttons either cancel the
 * load and close this dialog or continue it. Dismissal clears the cache and destroys the WebView.
 */
package com.zenrezo.component.permission.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrezo.gamecenter.utils.ResUtil;

public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context);
    }

    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(String title, String url) {
            this.title = title;
            this.url = url;
            return this;
        }


        /**
         * create() calls this before loadUrl, so the clients set below already handle the first
         * page and its errors.
         */
        private void configWebView(WebView mWebView, final ProtocolDialog dialog) {

            final WebSettings mWebSettings = mWebView.getSettings();
            // JavaScript, DOM storage and database storage are on for the page's scripts, while
            // the app cache is off.
            mWebSettings.setJavaScriptEnabled(true);


            mWebSettings.setAllowContentAccess(true);


            mWebSettings.setAppCacheEnabled(false);
            mWebSettings.setBuiltInZoomControls(false);


            // A wide viewport with overview mode scales the page to the dialog width; horizontal
            // scroll bars are hidden.
            mWebSettings.setUseWideViewPort(true);


            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setDefaultTextEncodingName("utf-8");


            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            mWebView.setVerticalScrollBarEnabled(true);
            mWebView.setVerticalScrollbarOverlay(true);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setHorizontalScrollbarOverlay(false);

            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    showSSLErrorDialog(handler, dialog);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    webView.loadUrl(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? webResourceRequest.getUrl().toString() : null);
                    return true;
                }

            });
        }

        /**
         * Builds the prompt from three string resources looked up by name. The notice dialog can
         * only be closed by its buttons, and each button calls one handler method: cancel or
         * proceed.
         */
        private void showSSLErrorDialog(final SslErrorHandler handler, final ProtocolDialog dialog) {
            String cancel = context.getResources().getString(ResUtil.getStringId(context, "avl_string_ssl_cancel"));
            String retry = context.getResources().getString(ResUtil.getStringId(context, "avl_string_ssl_retry"));
            String tip = context.getResources().getString(ResUtil.getStringId(context, "avl_string_ssl_error_text"));

            PNoticeDialog.Builder builder = new PNoticeDialog.Builder(context);
            builder.setContent(tip).setRejectBtnText(cancel).setAgreeBtnText(retry).setRejectListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a cancelled load the protocol dialog closes as well.
                    handler.cancel();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                }
            });
            builder.create().show();
        }

        public ProtocolDialog create() {
            final ProtocolDialog dialog = new ProtocolDialog(context, ResUtil.getStyleId(context, "avalon_p_tip_style"));
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "avalon_component_permission_privacy"), null);
            ImageView backImg = layout.findViewById(ResUtil.getId(context, "left_back_img"));
            TextView tipText = layout.findViewById(ResUtil.getId(context, "tip_txt"));
            final WebView webView = layout.findViewById(ResUtil.getId(context, "p_web"));

            configWebView(webView, dialog);

            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back first steps through pages opened inside the view and closes the dialog
                    // only when no history is left.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            if (title != null) {
                tipText.setText(title);
            }

            if (url != null) {
                webView.loadUrl(url);
            }

            // Once dismissed, the WebView is destroyed, so this dialog cannot show a working page
            // again; call create() for a new one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (webView != null) {
                        webView.clearCache(true);
                        webView.destroy();
                    }
                }
            });

            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
