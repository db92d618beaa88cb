package standin;

import android.util.Base64;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Tests only: a Play Store that takes the payment. Its purchases carry the given state and are
 * signed, as Google Play signs them, with the private key held in the test resources; the token
 * is the store's signature over "orderId:productId:profileId" in URL-safe Base64 (a form field
 * keeps it whole), which the server stand-in checks.
 */
public class PaidPlayStore implements PlayStore.Payer {
    private static final AtomicInteger orders = new AtomicInteger();
    private final int purchaseState;
    private final boolean tampered;

    /** Purchases in that state (1 purchased, 2 pending); tampered ones have a signature over other data. */
    public PaidPlayStore(int purchaseState, boolean tampered) {
        this.purchaseState = purchaseState;
        this.tampered = tampered;
    }

    @Override
    public List<Purchase> pay(SkuDetails sku, String accountId, String profileId) {
        try {
            String orderId = "GPA.3301-" + System.nanoTime() + "-" + orders.incrementAndGet();
            String json = new JSONObject().put("orderId", orderId).put("productId", sku.getSku())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", purchaseState)
                    .put("purchaseToken", sign(orderId + ":" + sku.getSku() + ":" + profileId, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
                    .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId).toString();
            return Collections.singletonList(new Purchase(json, sign(tampered ? json + " " : json)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 SHA1withRSA signature of the text with the test key. */
    public static String sign(String text) throws Exception {
        return sign(text, Base64.NO_WRAP);
    }

    private static String sign(String text, int base64Flags) throws Exception {
        try (InputStream in = PaidPlayStore.class.getResourceAsStream("/pay_test_key.pk8.b64")) {
            byte[] der = Base64.decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII), Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), base64Flags);
        }
    }
}
