package com.android.billingclient.api;

/** Stand-in for Google Play Billing's listener of the connection to the Play Store (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(BillingResult billingResult);
}
