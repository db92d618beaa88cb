/*
 * Receives each AGAccountApi outcome: a typed value, or a code and message.
 */
package com.zenrezo.account.net;

public interface IApiListener<T> {
    void onSuccess(T data);
    void onFailed(int errCode, String errMsg);
}
