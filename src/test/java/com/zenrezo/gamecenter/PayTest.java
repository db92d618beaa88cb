/*
 * Drives Unity's buy, product and channel calls through Device, with PlayStore's static payer
 * deciding each purchase and SdkServer answering checks. It checks the reply strings Unity gets as
 * "head code msg". It also checks the orders kept in the S_Order_Cache preferences: how a guest's
 * purchase is held behind binding Google, how a declined or unconfirmed payment leaves an order
 * stored, and how launching re-checks that order. The debug-mode test switches the app's meta-data
 * and runs login, buy, products and logout without the channel.
 */
package com.zenrezo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProxyBillingActivity;
import com.zenrezo.account.ui.fragments.AGAccountLoginFragmentTest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.PaidPlayStore;
import standin.SdkServer;

/** Products and purchases as Unity asks for them, through the channel and the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * One buy request with every field filled. Tests reuse it and some swap single fields, such as
     * product_count, by string replace.
     */
    private static final String BUY = "call buy {\"game_uid\":\"g1\",\"product_id\":\"gems_60\",\"product_name\":\"60 Gems\","
            + "\"product_order_id\":\"cp1\",\"product_count\":\"1\",\"server_id\":\"1\",\"role_id\":\"r1\",\"role_name\":\"Ann\","
            + "\"role_level\":\"3\",\"role_balance\":\"0\",\"product_ext\":\"x\"}";
    private static final String CHECK_FAIL = "The order could not be confirmed.";
    private final Device device = new Device();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // The payer is static, so resetting it before and after each test stops one test's payer
        // from deciding another's purchase.
        PlayStore.reset();
        // Clears the tap time and Google's bound flag left by other tests in this process.
        AGAccountLoginFragmentTest.forgetLastTapAndBinding();
        device.enterGame();
    }

    @After
    public void tearDown() {
        PlayStore.reset();
    }

    /** The last reply to Unity, as "head code msg". */
    private static String lastReply() throws Exception {
        List<String> messages = Device.unityMessages();
        // Messages are JSON with head, code and msg. Only the last one is read, so each assertion
        // needs the reply it checks to be the newest.
        JSONObject reply = new JSONObject(messages.get(messages.size() - 1));
        return reply.getString("head") + " " + reply.getInt("code") + " " + reply.getString("msg");
    }

    /** The orders kept on the device for a later check. */
    private static JSONArray storedOrders() throws Exception {
        String text = RuntimeEnvironment.getApplication().getSharedPreferences("S_Order_Cache", Context.MODE_PRIVATE)
                .getString("pending_order_list", "[]");
        return new JSONArray(text);
    }

    /** Logs in as a guest, then {@link #bindFromPrompt()}. */
    private void bindFromPurchase() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        bindFromPrompt();
    }

    /** Buys as a guest and binds Google from the bind prompt, which leaves the store's screen open. */
    private void bindFromPrompt() throws Exception {
        device.run(BUY);
        // The first d_ok_btn accepts the bind prompt, row 0 picks Google, "ok" accepts the
        // sign-in, and the second d_ok_btn confirms, after which the store's proxy activity opens.
        device.run("tap d_ok_btn");
        device.run("wait 0.6");
        device.run("tap ln_list 0");
        device.run("ok");
        device.run("tap d_ok_btn");
        assertEquals(ProxyBillingActivity.class, device.top().getClass());
    }

    @Test
    public void aGuestMustBindBeforeTheStoreOpens() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        device.run(BUY);
        // A guest's buy first shows a bind prompt whose confirm button reads "Bind".
        assertTrue(device.screen().contains("d_ok_btn: Bind"));
        device.run("tap d_cancel_btn");
        // Declining the prompt answers -1 cancel. Leaving the bind list, or cancelling in the
        // store after binding, answers -2 cancel.
        assertEquals("buy -1 cancel", lastReply());
        device.run(BUY);
        device.run("tap d_ok_btn");
        device.run("wait 0.6");
        device.run("tap left_back_img");
        assertEquals("buy -2 cancel", lastReply());
        bindFromPrompt();
        device.run("cancel");
        assertEquals("buy -2 cancel", lastReply());
    }

    @Test
    public void theStoreLeavesABoundPlayersPurchaseUnpaidAndTheOrderStored() throws Exception {
        bindFromPurchase();
        device.run("ok");
        // The default payer declines, and its BillingResult code 6 and message are passed to Unity
        // in the reply text.
        assertEquals("buy -1 Google BillingResult [6]: Payment declined", lastReply());
        JSONArray orders = storedOrders();
        assertEquals(1, orders.length());
        // The declined order stays cached with pay_status 0 and an order id starting with SO.
        assertEquals(0, orders.getJSONObject(0).getInt("pay_status"));
        assertTrue(orders.getJSONObject(0).getString("order_id").startsWith("SO"));
    }

    @Test
    public void badRequestsAndThePurchaseLimitAreAnswered() throws Exception {
        device.run("call buy {not json");
        assertTrue(lastReply().startsWith("buy -1 "));
        device.run(BUY.replace("\"product_count\":\"1\"", "\"product_count\":\"two\""));
        // A product_count that is not a number is answered with the number parse error's own
        // message.
        assertEquals("buy -1 For input string: \"two\"", lastReply());
        // With the server's pay_limit on, a tip appears, and its button answers with the limit
        // message.
        device.run("server pay_limit true");
        device.run(BUY);
        device.run("tap bs_tip_btn");
        assertEquals("buy -1 You have reached this month's purchase limit.", lastReply());
        // Nobody has logged in to the account SDK yet.
        device.run("server pay_limit false");
        device.run(BUY);
        assertEquals("buy -1 check account error,please try to relogin", lastReply());
    }

    @Test
    public void aSignedPurchaseIsCheckedPaidAndLeavesNothingStored() throws Exception {
        // With a PaidPlayStore payer the purchase completes. The server gets a checkOrder request,
        // and the order is removed from the cache.
        PlayStore.payer = new PaidPlayStore(1, false);
        bindFromPurchase();
        device.run("ok");
        assertEquals("buy 0 success", lastReply());
        assertTrue(server.received.contains("/supersdk/v1/app/pay/checkOrder"));
        assertEquals(0, storedOrders().length());
    }

    @Test
    public void aFailedCheckIsCountedAndStartUpDropsTheOrderAfterThree() throws Exception {
        PlayStore.payer = new PaidPlayStore(2, false);
        bindFromPurchase();
        device.run("ok");
        // android:id/button1 is the positive button of the alert that follows the failed check.
        device.run("tap android:id/button1");
        assertEquals("buy -1 " + CHECK_FAIL, lastReply());
        JSONObject order = storedOrders().getJSONObject(0);
        // The failed check counts 1 and stores the pending Google Play result and tip with the
        // order.
        assertEquals(1, order.getInt("pay_check_count"));
        JSONObject pending = new JSONObject(order.getString("channel_order_info"));
        assertEquals("-1", pending.getString("gp_pay_result"));
        assertEquals("Your payment is not complete yet. The item will arrive once Google Play confirms it.",
                pending.getString("gp_pay_tip"));
        // Each launch checks the cached order again. Counts go 1, 2, 3, and the launch after the
        // third drops the order.
        device.run("launch");
        assertEquals("buy -1 " + CHECK_FAIL, lastReply());
        assertEquals(2, storedOrders().getJSONObject(0).getInt("pay_check_count"));
        device.run("launch");
        assertEquals(3, storedOrders().getJSONObject(0).getInt("pay_check_count"));
        device.run("launch");
        assertEquals(0, storedOrders().length());
    }

    @Test
    public void productsComeFromTheServerAllOrListed() throws Exception {
        // An empty parameter returns all three products.
        device.call("sdkIAPDetail", "");
        assertEquals(3, products().length());
        // product_list is a JSON array written as a string inside the JSON parameter, hence the
        // double escaping.
        device.run("call sdkIAPDetail {\"product_list\":\"[\\\"gems_300\\\"]\"}");
        JSONObject product = products().getJSONObject(0);
        assertEquals("gems_300", product.getString("product_id"));
        assertEquals("4", product.getString("product_price"));
    }

    @Test
    public void withIapSearchProductsArePricedByTheStore() throws Exception {
        device.run("server iap_search true");
        // The iap_search flag takes effect only after a launch, which is why "launch" runs before
        // the query.
        device.run("launch");
        device.run("call sdkIAPDetail {\"product_list\":\"[\\\"gems_60\\\"]\"}");
        JSONObject product = products().getJSONObject(0);
        assertEquals("com.zenrezo.dk.gpandroid.gems60", product.getString("platform_iap_id"));
        assertEquals("$0.99", product.getString("product_global_text"));
        // queryLocalProducts answers under the sdkIAPDetail head, with the store's price text.
        device.run("call queryLocalProducts [{\"product_id\":\"gems_980\",\"platform_iap_id\":\"com.zenrezo.dk.gpandroid.gems980\"}]");
        assertEquals("sdkIAPDetail 0 success", lastReply());
        assertTrue(Device.reply("sdkIAPDetail").getString("data").contains("$14.99"));
    }

    @Test
    public void debugModeRunsWithoutTheChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting this meta-data key to "debug" switches the SDK to its debug flow before the next
        // launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.zenrezo.private.log", "debug");
        device.run("launch");
        device.run("call loginThree {}");
        // The account field is found by its hint text and filled with "tester". Tapping the button
        // labelled with the success text completes loginThree.
        device.run("type 请输入测试账号 tester");
        device.run("tap 登录成功");
        assertEquals("loginThree 0 success", lastReply());
        device.run(BUY);
        assertTrue(device.screen().contains("模拟支付"));
        device.run("tap android:id/button1");
        // The simulated payment's confirm button leads to the same failed-check answer as a real
        // unconfirmed order.
        assertEquals("buy -1 " + CHECK_FAIL, lastReply());
        device.run("call queryLocalProducts []");
        assertEquals("sdkIAPDetail -1 not support", lastReply());
        device.run("call logoutChannel");
        // logoutChannel's reply arrives under the logout head.
        assertEquals("logout 0 success", lastReply());
    }

    /** The products of the last sdkIAPDetail reply. */
    private static JSONArray products() throws Exception {
        return new JSONObject(Device.reply("sdkIAPDetail").getString("data")).getJSONArray("product_list");
    }
}
