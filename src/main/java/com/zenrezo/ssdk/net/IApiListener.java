package com.zenrezo.ssdk.net;

/**
 * Generic callback for an API call, giving either a typed result or an error code and message.
 */
public interface IApiListener<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String errorMsg);
}
