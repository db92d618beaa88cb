package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client. It connects at once, answers SKU details from the
 * PlayStore catalogue, and runs a purchase flow through ProxyBillingActivity, whose outside
 * purchase screen the device answers: cancel gives USER_CANCELED (1), ok gives ERROR (6) with no
 * purchase, so every flow ends unpaid unless a test has put a PlayStore.Payer in place. Listeners
 * are called on the main thread.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int SERVICE_DISCONNECTED = -1;

    /** The product types; only one-time products exist here. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** The client and parameters of the purchase flow that is open, if any. */
    static BillingClient flowClient;
    static BillingFlowParams flowParams;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        main.post(() -> {
            if (!connected) {
                detailsListener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED, "Service disconnected"), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skus) {
                SkuDetails details = PlayStore.details(sku);
                if (details != null) {
                    found.add(details);
                }
            }
            detailsListener.onSkuDetailsResponse(new BillingResult(OK, ""), found);
        });
    }

    /** Opens the purchase screen; its answer reaches the listener given to the builder. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(SERVICE_DISCONNECTED, "Service disconnected");
        }
        if (params.skuDetails == null || PlayStore.details(params.skuDetails.getSku()) == null) {
            return new BillingResult(ITEM_UNAVAILABLE, "Item unavailable");
        }
        flowClient = this;
        flowParams = params;
        activity.startActivity(new Intent(activity, ProxyBillingActivity.class));
        return new BillingResult(OK, "");
    }

    /** The purchase screen's answer: confirmed (ok) or not (cancel). */
    static void flowEnded(boolean confirmed) {
        BillingClient client = flowClient;
        BillingFlowParams params = flowParams;
        flowClient = null;
        if (!confirmed) {
            client.listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled"), null);
        } else if (PlayStore.payer == null) {
            client.listener.onPurchasesUpdated(new BillingResult(ERROR, "Payment declined"), null);
        } else {
            List<Purchase> purchases = PlayStore.payer.pay(params.skuDetails, params.accountId, params.profileId);
            synchronized (PlayStore.class) {
                PlayStore.owned.addAll(purchases);
            }
            client.listener.onPurchasesUpdated(new BillingResult(OK, ""), purchases);
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        main.post(() -> {
            List<Purchase> purchases;
            synchronized (PlayStore.class) {
                purchases = new ArrayList<>(PlayStore.owned);
            }
            purchasesListener.onQueryPurchasesResponse(new BillingResult(connected ? OK : SERVICE_DISCONNECTED, ""), purchases);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        main.post(() -> {
            boolean found = false;
            synchronized (PlayStore.class) {
                for (Iterator<Purchase> it = PlayStore.owned.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                        it.remove();
                        found = true;
                    }
                }
            }
            consumeListener.onConsumeResponse(new BillingResult(found ? OK : ITEM_NOT_OWNED, found ? "" : "Item not owned"), params.purchaseToken);
        });
    }
}
