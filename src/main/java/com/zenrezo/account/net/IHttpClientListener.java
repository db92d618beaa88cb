/*
 * Carries the raw-text HTTP outcome from NetworkSelector, which ApiRequest then parses.
 */
package com.zenrezo.account.net;

public interface IHttpClientListener extends com.zenrezo.ssdk.net.IHttpClientListener {
    void onSuccess(String response);
    void onFailed(String error);
}
