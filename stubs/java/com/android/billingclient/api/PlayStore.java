package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store app behind Google Play Billing: its catalogue of the app's products
 * (the channel product ids the server stand-in hands out), the purchases the user owns, and the
 * answer of its purchase screen. That screen is an outside activity the device answers: cancel
 * gives USER_CANCELED; ok gives ERROR "payment declined" and no purchase, since no payment can be
 * made here. Only a test may put a {@link Payer} in place, which then makes the purchases of an ok;
 * they pass the app's signature check only when signed with the private key whose public half the
 * app holds, and that key lies among the tests alone.
 */
public final class PlayStore {

    /** Makes the purchases of a confirmed purchase screen. */
    public interface Payer {
        List<Purchase> pay(SkuDetails sku, String obfuscatedAccountId, String obfuscatedProfileId);
    }

    /** Null: every confirmed payment is declined. */
    public static Payer payer;

    /** Product id, title, description, price in micros, currency, price text. */
    private static final String[][] CATALOGUE = {
            {"com.zenrezo.dk.gpandroid.gems60", "60 Gems", "A pouch of 60 gems", "990000", "USD", "$0.99"},
            {"com.zenrezo.dk.gpandroid.gems300", "300 Gems", "A chest of 300 gems", "4990000", "USD", "$4.99"},
            {"com.zenrezo.dk.gpandroid.gems980", "980 Gems", "A vault of 980 gems", "14990000", "USD", "$14.99"},
    };

    /** Purchases delivered and not yet consumed. */
    static final List<Purchase> owned = new ArrayList<>();

    private PlayStore() {
    }

    /** Forgets the payer and the owned purchases. */
    public static synchronized void reset() {
        payer = null;
        owned.clear();
    }

    /** The details of a catalogue product, or null when the catalogue has none of that id. */
    static SkuDetails details(String sku) {
        for (String[] row : CATALOGUE) {
            if (row[0].equals(sku)) {
                try {
                    return new SkuDetails(new JSONObject().put("productId", row[0]).put("type", BillingClient.SkuType.INAPP)
                            .put("title", row[1]).put("description", row[2]).put("price_amount_micros", Long.parseLong(row[3]))
                            .put("price_currency_code", row[4]).put("price", row[5]).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
