/*
 * Checks that verifyPurchase refuses bad input. The app's key comes from its string resources by
 * name, and the signature comes from PaidPlayStore.sign.
 */
package com.fentania.google.iap;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PaidPlayStore;

@RunWith(RobolectricTestRunner.class)
public class SecurityHelperTest {
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"com.zenrezo.dk.gpandroid.gems60\",\"purchaseState\":1}";

    private static String appKey() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier("avl_pay_google_public_key", "string", app.getPackageName()));
    }

    @Test
    public void refusesMissingOrMalformedInput() throws Exception {
        // Each call breaks one argument: an empty signature, a signature that is not Base64 and
        // makes the decoder throw, a malformed key, and null data, which TextUtils.isEmpty treats
        // as empty.
        String signature = PaidPlayStore.sign(PURCHASE);
        assertFalse(SecurityHelper.verifyPurchase(PURCHASE, "", appKey()));
        assertFalse(SecurityHelper.verifyPurchase(PURCHASE, "not base64 !", appKey()));
        assertFalse(SecurityHelper.verifyPurchase(PURCHASE, signature, "bm90IGEga2V5"));
        assertFalse(SecurityHelper.verifyPurchase(null, signature, appKey()));
    }
}
