/*
 * Runs GPPayment's in-app flow under Robolectric against the billing library's PlayStore, whose
 * payer field decides how the store answers. Each test buys through the helper, which answers the
 * purchase screen with ok. It then checks the outcomes the listener recorded, in order, and how
 * many purchases the store still owns.
 */
package com.fentania.google.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PaidPlayStore;

@RunWith(RobolectricTestRunner.class)
public class GPPaymentTest {
    private static final String GEMS = "com.zenrezo.dk.gpandroid.gems60";
    /**
     * Outcomes in arrival order: "cancel", "failed " followed by the message, or the success JSON.
     */
    private final List<String> results = new ArrayList<>();
    private final GPPayment.GPPayResultListener listener = new GPPayment.GPPayResultListener() {
        @Override
        public void cancel() {
            results.add("cancel");
        }

        @Override
        public void failed(String msg) {
            results.add("failed " + msg);
        }

        @Override
        public void success(String json) {
            results.add(json);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // Resetting before each test keeps a payer or purchase from an earlier test out of this
        // one.
        PlayStore.reset();
        activity = Robolectric.setupActivity(Activity.class);
        GPPayment.client().initialize(activity, listener);
        // Runs whatever initialize posted to the main looper before a test starts buying.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        PlayStore.reset();
    }

    /** Buys the product for order SO1 and answers the Play Store's purchase screen with ok. */
    private void buy(String product) {
        GPPayment.client().startInAppPayFlow(product, "uid1", "SO1", listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(activity).getNextStartedActivity();
        // No activity is started when GPPayment fails before the purchase screen, as with an
        // unknown product, so the screen step is skipped.
        if (proxy != null) {
            ActivityController<ProxyBillingActivity> flow = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup();
            Intent screen = shadowOf(flow.get()).getNextStartedActivityForResult().intent;
            assertEquals("com.android.vending.billing.PURCHASE", screen.getAction());
            // Answers the screen with RESULT_OK and an empty intent, then idles so the result
            // reaches the listener.
            shadowOf(flow.get()).receiveResult(screen, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drops leftover started intents so that the next buy in the same test reads only its own.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void aProductTheStoreDoesNotSellFailsBeforeItsScreen() {
        buy("com.zenrezo.dk.gpandroid.unknown");
        assertEquals("failed sku not found:com.zenrezo.dk.gpandroid.unknown", results.get(0));
    }

    @Test
    public void aSignedPurchaseIsReportedPaidAndATamperedOneRefused() throws Exception {
        // The second argument is the only change between the two purchases, and it turns a
        // reported payment into an Invalid signature failure.
        PlayStore.payer = new PaidPlayStore(1, false);
        buy(GEMS);
        JSONObject paid = new JSONObject(results.get(0));
        assertEquals("0", paid.getString("gp_pay_result"));
        assertEquals("SO1", paid.getString("super_sdk_order"));
        assertEquals("uid1", paid.getString("super_sdk_uid"));
        assertEquals(GEMS, paid.getString("gp_product_id"));
        // Zero owned after the success shows the paid purchase was consumed. The refused purchase
        // is not consumed, so the count becomes 1.
        assertEquals(0, ownedPurchases());
        PlayStore.payer = new PaidPlayStore(1, true);
        buy(GEMS);
        assertTrue(results.get(1).startsWith("failed Invalid signature"));
        assertEquals(1, ownedPurchases());
    }

    /** The purchases the store still counts as owned, that is, not consumed. */
    private int ownedPurchases() {
        List<Purchase> owned = new ArrayList<>();
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> owned.addAll(purchases));
        // The query answers through the main looper, so idling must come before size() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return owned.size();
    }
}
