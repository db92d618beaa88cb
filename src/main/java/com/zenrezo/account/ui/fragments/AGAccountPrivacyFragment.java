/*
 * Shows a titled web page with a back button. setParams stores the title and URL as fragment
 * arguments, and initView reads them, configures the WebView and loads the URL. The back image
 * first steps back through the WebView's history and asks the host to close the page only when
 * there is no history left. Links open inside the same WebView, and pages with certificate errors
 * are cancelled.
 */
package com.zenrezo.account.ui.fragments;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.account.utils.ResourceUtil;

public class AGAccountPrivacyFragment extends AGAccountBaseFragment {

    private ImageView closeImg;
    private TextView titleTv;
    private WebView webView;

    private static final String TITLE = "title";
    private static final String URL = "url";
    private IPrivacyFlowCallback flowCallback;

    /**
     * Stays null when no arguments were set, and that null is what loadUrl then receives.
     */
    private String targetUrl;

    public void setFlowCallback(IPrivacyFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Call this before the fragment is added, because the values travel as fragment arguments that
     * setData reads in initView.
     */
    public void setParams(String title, String url) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(URL, url);
        setArguments(args);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "ag_fragment_agreement");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
        setData();
    }

    private void initUI() {
        closeImg = findViewById(ResourceUtil.getId(activity, "left_back_img"));
        titleTv = findViewById(ResourceUtil.getId(activity, "tip_txt"));
        webView = findViewById(ResourceUtil.getId(activity, "p_webview"));
        webView.setBackgroundColor(0); // 设置背景色

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) return;

                // Each tap goes back one page first, so the host's close callback fires only once
                // the history is empty.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                if (flowCallback != null) {
                    flowCallback.closeAgreementFragment();
                }
            }
        });
    }

    private void setData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(TITLE);
            titleTv.setText(title);
            targetUrl = bundle.getString(URL);
        }
        // The settings and clients must be in place before loadUrl, or the first page would load
        // without them.
        configWebView();
        webView.loadUrl(targetUrl);
    }

    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); //设置可以支持缩放
        settings.setBuiltInZoomControls(true); //设置出现缩放工具
        // Always fetches from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //加载方式
        settings.setUseWideViewPort(true); //扩大比例的缩放
        settings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);  //开启本地DOM存储
        // JavaScript and DOM storage are on so that scripted pages can run.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                }
                view.loadUrl(url);
                // Returning true after loading the URL here stops the system from handling the URL
                // itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Never load pages whose certificate fails validation
                handler.cancel();
            }
        });
    }

    /**
     * Implemented by the host to remove this page once the back button has no history left to go
     * through.
     */
    public interface IPrivacyFlowCallback {
        void closeAgreementFragment();
    }
}
