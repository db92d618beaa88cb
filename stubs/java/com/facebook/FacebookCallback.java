package com.facebook;

/**
 * Stand-in: the outcome of a Facebook flow.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
