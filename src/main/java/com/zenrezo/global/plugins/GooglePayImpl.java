/*
 * Connects to Google Play Billing, runs one-off and subscription purchases, and reports each
 * outcome to a caller-supplied listener as a JSON string. Callers use one shared instance: init
 * must come first, because it builds the billing client and starts the connection, which retries
 * up to three times on failure. A successful connection also replays purchases the store still
 * holds, consuming one-off items and acknowledging subscriptions without notifying the listener. A
 * purchase flow first looks up the product's details, then opens the Play purchase sheet, and the
 * result comes back through the purchase-update listener. That listener decides between consuming
 * and acknowledging through a flag set by whichever flow started last.
 */
package com.zenrezo.global.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenrezo.global.PayInfo;
import com.zenrezo.global.helper.SecurityHelper;
import com.zenrezo.global.utils.LogUtil;
import com.zenrezo.global.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one billing session and its listener for the whole app; every public entry point after
 * init relies on the client and activity stored by init.
 */
public class GooglePayImpl {

    /**
     * Remaining reconnection attempts; it is never reset, so after three failed retries no further
     * reconnects happen, even if init is called again.
     */
    private int retryCount = 3;

    private Activity activity;
    private String publicKey;
    private BillingClient billingClient;
    /**
     * True only after a setup result of OK; cleared before every retry, so the purchase flows
     * refuse to start while a reconnect is pending.
     */
    private boolean initSucc;
    /**
     * Chooses what happens to purchases arriving through the update listener: true consumes them,
     * false acknowledges them; the two start methods set it before opening the purchase sheet.
     */
    private boolean canConsumeFlag = true;

    /**
     * Replaced by each start call, so results always go to the listener of the most recent flow.
     */
    private GPPayResultListener payListener;

    /**
     * Each delayed message posted by the retry method triggers one connection attempt on the main
     * thread; the message contents are not read.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            connect();
        }
    };

    /**
     * Holder class: the instance is created on the first call to client(), and class
     * initialization makes that creation happen once.
     */
    private static final class SingleTon{
        private static final GooglePayImpl instance = new GooglePayImpl();
    }

    public static GooglePayImpl client(){
        return GooglePayImpl.SingleTon.instance;
    }


    /**
     * Must run before any other method, since they all dereference the billing client built here;
     * calling it again replaces the activity, listener and client. The public key comes from a
     * string resource looked up by name at runtime.
     */
    public void init(Activity activity, final GPPayResultListener resultListener) {

        this.activity = activity;
        this.payListener = resultListener;

        initSucc = false;
        publicKey = activity.getResources().getString(ResourceUtil.getStringId(activity,"avl_pay_google_public_key"));

        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();

        connect();
    }

    /**
     * Both a disconnect and a setup result other than OK lead to a delayed retry; on OK the store
     * is queried for unfinished purchases straight away.
     */
    private void connect() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.log("链接google商店失败 尝试重连:"+retryCount);
                retryBillingServiceConnect();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    initSucc = true;
                    queryTransactionStatus();
                    LogUtil.log("链接google商店成功 ...");
                }
                else {
                    retryBillingServiceConnect();
                }
            }
        });
    }

    /**
     * Post-decrement means the first failure posts a message with what set to 3 and leaves the
     * count at 2; after the third retry the count is 0 and further failures only clear initSucc.
     */
    private void retryBillingServiceConnect() {

        initSucc = false;

        if (retryCount > 0) {
            Message msg = new Message();
            msg.what = retryCount--;
            retryHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Always calls the callback once with a JSON array string: one object per product found, or an
     * empty array on an empty result, an error or a null list. Only in-app products are queried,
     * and the connection state is not checked first.
     */
    public void queryAllProductsLocalInfo(String[] productCodes, final QueryGoogleLocalProductsCallback queryGoogleLocalProductsCallback){

        final JSONArray details = new JSONArray();

        List<String> skuList = Arrays.asList(productCodes);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){

                    if(skuDetailsList.size() == 0){
                        LogUtil.log("未查询到商品信息，请检查传入的商品id，或者配置是否生效");
                        queryGoogleLocalProductsCallback.complete(details.toString());
                        return;
                    }

                    for(SkuDetails skuDetail:skuDetailsList){
                        LogUtil.log("skuDetail:"+skuDetail.getOriginalJson());

                        LogUtil.log("IntroductoryPrice:"+skuDetail.getIntroductoryPrice());
                        LogUtil.log("IntroductoryPricePeriod:"+skuDetail.getIntroductoryPricePeriod());
                        LogUtil.log("PriceAmountMicros:"+skuDetail.getPriceAmountMicros());

                        String sku = skuDetail.getSku();
                        String price = skuDetail.getPrice();
                        String originPrice = skuDetail.getOriginalPrice();
                        String desc = skuDetail.getDescription();
                        String title = skuDetail.getTitle();
                        String currency_code = skuDetail.getPriceCurrencyCode();

                        // A JSONException here is printed and the partly filled object is still
                        // added, so an entry can lack some keys.
                        JSONObject orderDetail = new JSONObject();
                        try {
                            orderDetail.put("product_id",sku);
                            orderDetail.put("product_name",title);
                            orderDetail.put("product_price",price);
                            orderDetail.put("product_original_price",originPrice);
                            orderDetail.put("product_description",desc);
                            orderDetail.put("price_currency_code",currency_code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        details.put(orderDetail);


                        LogUtil.log("sku:"+sku+" price:"+price+" originPrice:"+originPrice+" title:"+title+ " desc:"+desc + " currency_code:"+currency_code);
                    }

                    queryGoogleLocalProductsCallback.complete(details.toString());

                } else {
                    queryGoogleLocalProductsCallback.complete(details.toString());
                    LogUtil.log("queryProducts error:"+billingResult.getResponseCode());
                }
            }
        });
    }


    /**
     * Passes the first matching SkuDetails to the listener, or null on any error, a null list or
     * an empty list.
     */
    private void queryInAppProductDetailInfo(final String productSku, final @BillingClient.SkuType String type, final QueryDetailListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productSku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() != 0 ){
                    LogUtil.log("查询商品详情:"+Arrays.toString(skuDetailsList.toArray()));
                    listener.complete(skuDetailsList.get(0));
                }else {
                    listener.complete(null);
                }
            }
        });
    }

    /**
     * Fails at once when the billing connection is not ready; otherwise the result arrives later
     * through the purchase-update listener, not from this call.
     */
    public void startInAppPayFlow(final PayInfo payInfo, GPPayResultListener resultListener) {

        this.payListener = resultListener;

        if(!initSucc){
            resultListener.failed("connect google play store failed,check your google play store app version");
            return;
        }

        // Marks the next purchase update as consumable, so the item is consumed and can be bought
        // again.
        canConsumeFlag = true;

        queryInAppProductDetailInfo(payInfo.getGoogleProductId(), BillingClient.SkuType.INAPP, new QueryDetailListener() {
            @Override
            public void complete(SkuDetails skuDetails) {

                if(skuDetails == null){
                    payListener.failed("sku not found:"+payInfo.getGoogleProductId());
                    return;
                }

                // The purchase sheet is opened through the activity's UI thread rather than on the
                // thread that delivered the product details.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openGooglePayUI(skuDetails, payInfo.getUserId(), payInfo.getOrderId());
                    }
                });
            }
        });
    }

    /**
     * Same sequence as the one-off flow, with an extra check that the installed Play Store
     * supports subscriptions.
     */
    public void startSubscribePayFlow(final PayInfo payInfo, GPPayResultListener resultListener) {

        this.payListener = resultListener;

        if(!initSucc){
            resultListener.failed("connect google play store failed,check your google play store app version");
            return;
        }

        if(!isSupportSubscription()){
            resultListener.failed("the version of google play store app not support subscribe");
            return;
        }

        // Subscriptions must not be consumed, so the next purchase update is acknowledged instead.
        canConsumeFlag = false;

        queryInAppProductDetailInfo(payInfo.getGoogleProductId(), BillingClient.SkuType.SUBS, new QueryDetailListener() {
            @Override
            public void complete(SkuDetails skuDetails) {

                if(skuDetails == null){
                    payListener.failed("sku not found:"+payInfo.getGoogleProductId());
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openGooglePayUI(skuDetails, payInfo.getUserId(), payInfo.getOrderId());
                    }
                });
            }
        });
    }

    private void openGooglePayUI(final SkuDetails skuDetails, String openId, String extInfo) {

        LogUtil.log("打开Google支付弹窗...");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(openId)
                .setObfuscatedProfileId(extInfo)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        // Only a failure to launch is reported here; any non-OK code is sent to failed with the
        // numeric code appended, while a successful launch reports later through the update
        // listener.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payListener.failed("Current region does not support Google payments code=" + billingResult.getResponseCode());
        }
    }


    /**
     * Routes purchase results by response code. For example, OK with a null list is neither
     * handled as a purchase nor as a cancel, so it reaches failed.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            LogUtil.log("收到google支付回调:");

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                handlePurchase(canConsumeFlag,purchases,true);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.log("User cancel");
                payListener.cancel();
            } else {
                LogUtil.log("BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                payListener.failed("Google BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
            }
        }
    };


    /**
     * Completed purchases are signature-checked, reported when canCallback is true, then consumed
     * or acknowledged as consumeFlag says. Any other state shows the unfinished-payment dialog,
     * but only when canCallback is true. A failed signature check returns from the whole loop, so
     * purchases after it in the list are not handled in this call.
     */
    private void handlePurchase(boolean consumeFlag, List<Purchase> purchases,final boolean canCallback) {

        for (final Purchase purchase : purchases) {

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!isSignatureValid(purchase)) {
                    if(canCallback){
                        payListener.failed("Invalid signature on purchase,make sure your public key is correct.");
                    }
                    return;
                }

                LogUtil.log("purchases:" + purchases.toString());

                // success is called before the consume or acknowledge request is sent, so the
                // listener hears of the purchase whatever that later request returns.
                if(canCallback && payListener != null){
                    payListener.success(buildPaymentResult(purchase,0).toString());
                }

                if (consumeFlag) {             //消耗类型一定要消耗掉
                    LogUtil.log("消耗...");
                    consumePurchase(purchase);
                } else {                      //订阅注意一定要确认掉
                    // Already acknowledged subscriptions, such as those replayed by the startup
                    // query, are skipped so the same purchase is not acknowledged twice.
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    }
                }

            } else {

                LogUtil.log("等待付款 - -");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(canCallback) {
                            showPaymentUnCompleteDialog(purchase);
                        }
                    }
                });

            }
        }

    }

    /**
     * The confirm button reports through success, not failed, with gp_pay_result set to -1 so the
     * caller can tell an unpaid purchase from a completed one.
     */
    private void showPaymentUnCompleteDialog(final Purchase purchase) {

        LogUtil.log("玩家未付款.....");

        Activity activity = GooglePayImpl.this.activity;

        String tipBtnTxt = activity.getString(ResourceUtil.getStringId(activity,"avl_uc_acc_bind_confirm"));
        String tip = activity.getString(ResourceUtil.getStringId(activity,"avl_gp_pay_un_finish_txt"));

        AlertDialog passDialog = new AlertDialog.Builder(GooglePayImpl.this.activity).setMessage(tip)
                .setPositiveButton(tipBtnTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(payListener != null){
                            payListener.success(buildPaymentResult(purchase,-1).toString());
                        }
                    }
                }).create();

        passDialog.show();
    }

    /**
     * Builds the JSON sent to success; payResult is stored as a string, "0" for a completed
     * purchase and "-1" for an unpaid one. A JSONException is printed and whatever keys were
     * already set are returned.
     */
    private JSONObject buildPaymentResult(Purchase purchase, int payResult) {

        JSONObject result = new JSONObject();

        try {
            String gpOrderID = purchase.getOrderId();
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            String obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
            String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
            String purchaseToken = purchase.getPurchaseToken();
            // The product id is taken from the purchase's original JSON instead of a typed getter.
            JSONObject purchaseDetails = new JSONObject(purchase.getOriginalJson());
            String productId = purchaseDetails.optString("productId");

            result.put("gp_order_id", gpOrderID);
            result.put("avalon_open_id", obfuscatedAccountId);
            result.put("avalon_order_id", obfuscatedProfileId);
            result.put("purchase_token", purchaseToken);
            result.put("gp_product_id", productId);
            result.put("gp_pay_result",""+payResult);

            // Only the unpaid case adds the localized unfinished-payment text under gp_pay_tip.
            if(payResult == -1){
                Activity activity = GooglePayImpl.this.activity;
                String tip = activity.getString(ResourceUtil.getStringId(activity,"avl_gp_pay_un_finish_txt"));

                result.put("gp_pay_tip",tip);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.log("result data:"+result.toString());

        return result;
    }

    /**
     * Runs after each successful connection. It sends two independent queries, in-app then
     * subscriptions, whose callbacks may arrive in any order. Both pass canCallback as false, so
     * replayed purchases are consumed or acknowledged without listener calls or dialogs.
     */
    private void queryTransactionStatus() {

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogUtil.log("查询未完成消耗类交易失败:" + billingResult.getDebugMessage());
                    return;
                }

                LogUtil.log("查询未完成交易成功:"+Arrays.toString(list.toArray()));

                handlePurchase(true,list,false);
            }
        });

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogUtil.log("查询未完成订阅类交易失败:" + billingResult.getDebugMessage());
                    return;
                }

                handlePurchase(false,list,false);
            }
        });


    }

    /**
     * Only logs the outcome; a failed consume is neither retried nor reported to the listener, and
     * the purchase stays in the store until another query picks it up.
     */
    private void consumePurchase(final Purchase purchase) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.log("Consumption successful. 消耗成功");
                }else {
                    LogUtil.log("消耗失败:Error while consuming: " + billingResult.getDebugMessage());
                }

            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * As with consuming, the result is only logged and the caller is not told.
     */
    private void acknowledgePurchase(Purchase purchase) {

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    LogUtil.log("订阅类商品消耗成功");
                } else{
                    LogUtil.log("订阅类商品消耗失败:"+billingResult.getDebugMessage());
                }
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }


    /**
     * Synchronous check; any code other than OK counts as unsupported.
     */
    private boolean isSupportSubscription(){
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Checks the purchase's original JSON and signature against the public key loaded in init.
     */
    private boolean isSignatureValid(final Purchase purchase) {
        return SecurityHelper.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), publicKey);
    }

    /**
     * Receives the result of the current flow: success carries the JSON from buildPaymentResult,
     * including unpaid purchases marked -1, failed carries a readable message, and cancel is
     * called only for a user cancel.
     */
    public interface GPPayResultListener{
        void success(String result);
        void failed(String error);
        void cancel();
    }

    /**
     * Receives a JSON array string, never null, even when the query fails.
     */
    public interface QueryGoogleLocalProductsCallback{
        void complete(String productDetails);
    }


    /**
     * The detail passed to complete is null when the product was not found or the query failed.
     */
    public interface QueryDetailListener{
        void complete(SkuDetails detail);
    }
}
