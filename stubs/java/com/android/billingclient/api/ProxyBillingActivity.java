package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google Play Billing's activity that hosts a purchase flow: it opens the Play
 * Store's purchase screen (an outside activity, answered ok or cancel) and hands the answer to the
 * BillingClient that launched the flow.
 */
public class ProxyBillingActivity extends Activity {
    private static final int REQUEST_PURCHASE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SkuDetails sku = BillingClient.flowParams.skuDetails;
            startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku.getSku())
                    .putExtra("title", sku.getTitle()).putExtra("price", sku.getPrice()), REQUEST_PURCHASE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        BillingClient.flowEnded(resultCode == RESULT_OK);
    }
}
