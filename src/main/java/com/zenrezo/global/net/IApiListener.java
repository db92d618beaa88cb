/*
 * Generic callback that carries typed data on success, or a code and message on failure.
 */
package com.zenrezo.global.net;

public interface IApiListener <T>{
    void onSuccess(T data);
    void onFailed(int code, String errorMsg);

}
