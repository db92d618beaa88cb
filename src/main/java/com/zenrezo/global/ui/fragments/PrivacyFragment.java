/*
 * Shows a titled web page with a back control. The host calls setParams to store the title and url
 * as arguments. initView wires the views, then setData reads the arguments, configures the WebView
 * and loads the url. The back image steps back through the page history first, and only when there
 * is none left does it ask the host to close through the flow callback.
 */
package com.zenrezo.global.ui.fragments;

import android.graphics.Color;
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

public class PrivacyFragment extends BaseFragment {

    public interface IPrivacyFlowCallback{
        public void closeAgreementFragment();
    }

    private IPrivacyFlowCallback flowCallback;
    private ImageView closeImg;
    private TextView titleTv;
    private WebView webView;

    private static final String TITLE = "title";
    private static final String URL = "url";
    private String targetUrl;

    public void setFlowCallback(IPrivacyFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Must be called before the view is created, since setData reads these arguments during
     * initView.
     */
    public void setParams(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "avl_fragment_agreement");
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
        webView.setBackgroundColor(Color.TRANSPARENT);
        closeImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                // With history, a tap goes back one page; on the first page it closes instead.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (flowCallback != null) {
                        flowCallback.closeAgreementFragment();
                    }
                }
            }
        });
    }

    private void setData() {
        Bundle bundle = getArguments();
        // Without arguments, targetUrl keeps its previous value (null on first creation) and the
        // title stays as in the layout.
        if (bundle != null) {
            titleTv.setText(bundle.getString(TITLE));
            targetUrl = bundle.getString(URL);
        }
        // Settings and clients are set before loadUrl so the first page already uses them.
        configWebView();
        webView.loadUrl(targetUrl);
    }

    private void configWebView(){
        WebSettings webSettings = webView.getSettings();
        //声明WebSettings
        //设置支持放大缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //关闭webview缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置UseWideViewPort，使页面适配移动设备(自适应)
        webSettings.setUseWideViewPort(true);
        //设置text encoding ,防止出现乱码
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // DOM storage is enabled alongside the database setting so page scripts can use web
        // storage.
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Links are loaded inside this same WebView; returning true tells it the load was handled
        // here.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.LOLLIPOP ? request.getUrl().toString() : null;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }
}
