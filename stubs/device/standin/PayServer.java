package standin;

import android.app.Application;
import android.util.Base64;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The server stand-in's pay endpoints: the game's products (super product id, name, price,
 * currency, Google Play product id), orders made with createOrder, and their check. checkOrder
 * answers pay_status "success" only for a recorded order whose channel_order_info is a paid Google
 * Play result for that order and its product, carrying a purchase token that Google Play vouches
 * for: the URL-safe Base64 SHA1withRSA signature, made with the store's key, over
 * "gp_order_id:gp_product_id:order_id", checked with the app's public key
 * avl_pay_google_public_key. Anything else is "unpaid". Setting pay_limit=true makes createOrder
 * fail with 22108.
 */
class PayServer {

    /** Super product id, name, price, currency, currency symbol, Google Play product id. */
    private static final String[][] PRODUCTS = {
            {"gems_60", "60 Gems", "0.99", "USD", "$", "com.zenrezo.dk.gpandroid.gems60"},
            {"gems_300", "300 Gems", "4.99", "USD", "$", "com.zenrezo.dk.gpandroid.gems300"},
            {"gems_980", "980 Gems", "14.99", "USD", "$", "com.zenrezo.dk.gpandroid.gems980"},
    };

    private final SdkServer server;
    /** Orders by id: the product row they were made for. */
    private final Map<String, String[]> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());

    private PayServer(SdkServer server) {
        this.server = server;
    }

    static void register(SdkServer server, Map<String, SdkServer.Endpoint> endpoints) {
        PayServer pay = new PayServer(server);
        endpoints.put("/supersdk/v1/app/pay/createOrder", pay::createOrder);
        endpoints.put("/supersdk/v1/app/pay/checkOrder", pay::checkOrder);
        endpoints.put("/supersdk/v1/app/pay/getSdkProductDetails", pay::productDetails);
        endpoints.put("/supersdk/v1/app/query/getProducts", pay::products);
    }

    private static String[] product(String id) {
        for (String[] row : PRODUCTS) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private JSONObject createOrder(SdkServer.Request request) throws JSONException {
        if (server.flag("pay_limit")) {
            return SdkServer.fail(22108, "You have reached this month's purchase limit.");
        }
        String[] row = product(request.data.optString("product_id"));
        int count = request.data.optInt("product_count");
        if (row == null || count < 1) {
            return SdkServer.fail(22101, "unknown product or count");
        }
        String orderId = "SO" + nextOrder.incrementAndGet();
        orders.put(orderId, row);
        return SdkServer.ok(new JSONObject().put("order_id", orderId)
                .put("pay_amount", new BigDecimal(row[2]).multiply(BigDecimal.valueOf(count)).toPlainString())
                .put("currency_type", row[3]).put("iap_product_id", row[5]));
    }

    private JSONObject checkOrder(SdkServer.Request request) throws JSONException {
        String orderId = request.data.optString("order_id");
        String[] row = orders.get(orderId);
        JSONObject info;
        try {
            info = new JSONObject(request.data.optString("channel_order_info"));
        } catch (JSONException e) {
            info = new JSONObject();
        }
        boolean paid = row != null && "0".equals(info.optString("gp_pay_result"))
                && orderId.equals(info.optString("super_sdk_order")) && row[5].equals(info.optString("gp_product_id"))
                && vouched(info.optString("gp_order_id") + ":" + row[5] + ":" + orderId, info.optString("purchase_token"));
        return SdkServer.ok(new JSONObject().put("order_id", orderId).put("pay_status", paid ? "success" : "unpaid"));
    }

    /** True when the token is the store's signature over the text, checked with the app's public key. */
    private static boolean vouched(String text, String token) {
        Application app = RuntimeEnvironment.getApplication();
        String key = app.getString(app.getResources().getIdentifier("avl_pay_google_public_key", "string", app.getPackageName()));
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(token, Base64.URL_SAFE));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** All products, or those whose ids sdk_pis lists (a JSON array text). */
    private JSONObject productDetails(SdkServer.Request request) throws JSONException {
        List<String> wanted = new ArrayList<>();
        JSONArray ids = new JSONArray(request.data.optString("sdk_pis", "[]"));
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.optString(i));
        }
        JSONArray list = new JSONArray();
        for (String[] row : PRODUCTS) {
            if (!request.data.has("sdk_pis") || wanted.contains(row[0])) {
                list.put(new JSONObject().put("id", row[0]).put("name", row[1]).put("price", row[2])
                        .put("currency", row[3]).put("currencySymbol", row[4]));
            }
        }
        return SdkServer.ok(new JSONObject().put("sdk_pis", list));
    }

    /** The Google Play product of each listed super product id (product_ids, comma separated). */
    private JSONObject products(SdkServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : request.data.optString("product_ids").split(",")) {
            String[] row = product(id.trim());
            if (row != null) {
                list.put(new JSONObject().put("superProductId", row[0]).put("channelProductId", row[5]));
            }
        }
        return SdkServer.ok(list);
    }
}
