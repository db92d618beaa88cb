package com.appsflyer.attribution;

/**
 * Stand-in for AppsFlyer's per-request callback: told whether an event was sent.
 */
public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
