package com.zenrezo.ssdk.net;

/**
 * Raw HTTP outcome: the response body as a string, or a failure reason.
 */
public interface IHttpClientListener {
    void onFailed(String errorMsg);

    void onSuccess(String response);
}
