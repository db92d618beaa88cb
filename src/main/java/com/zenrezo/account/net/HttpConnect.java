/*
 * Routes each GET or form POST to NetworkSelector's HTTP or HTTPS method, choosing by whether the
 * trimmed URL starts with "https". The single instance is created by the holder class on the first
 * client() call.
 */
package com.zenrezo.account.net;

import com.zenrezo.ssdk.net.NetworkSelector;

public class HttpConnect {

    private HttpConnect() { }

    private static HttpConnect mInstance;

    private static class SingleTonHolder {
        private static final HttpConnect sInstance = new HttpConnect();
    }

    public static HttpConnect client() {
        return SingleTonHolder.sInstance;
    }

    /**
     * Leading spaces are ignored, and the match is case-sensitive.
     */
    private boolean isHttps(String url) {
        return url.trim().startsWith("https");
    }

    public void sendGet(String url, IHttpClientListener callback) {
        if (this.isHttps(url)) {
            NetworkSelector.selector().getWithHttps(url, callback);
        } else {
            NetworkSelector.selector().getWithHttp(url, callback);
        }
    }

    public void sendPostWithForm(String url, String postData, IHttpClientListener callback) {
        if (this.isHttps(url)) {
            NetworkSelector.selector().postFormWithHttps(url, postData, callback);
        } else {
            NetworkSelector.selector().postFormWithHttp(url, postData, callback);
        }
    }
}
