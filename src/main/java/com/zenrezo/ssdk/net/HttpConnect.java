/*
 * Process-wide instance that routes a form POST either to NetworkSelector's HTTPS method or to its
 * HTTP method, chosen by the URL's scheme.
 */
package com.zenrezo.ssdk.net;

public class HttpConnect {

    private HttpConnect() {
    }

    private static HttpConnect mInstance;


    public static HttpConnect client() {
        return SingleTonHolder.sInstance;
    }

    /**
     * Leading whitespace is ignored; the match is case-sensitive and checks only the prefix.
     */
    private boolean isHttps(String url){
        return url.trim().startsWith("https");
    }

    /**
     * The holder class is initialized on the first client() call, so the instance is created once,
     * at that point, with thread safety provided by class initialization.
     */
    private static class SingleTonHolder {
        private static final HttpConnect sInstance = new HttpConnect();
    }


    public void sendPost(String url, String content, IHttpClientListener listener) {
        if (isHttps(url)) {
            NetworkSelector.selector().postFormWithHttps(url, content, listener);
        } else {
            NetworkSelector.selector().postFormWithHttp(url, content, listener);
        }
    }

}
