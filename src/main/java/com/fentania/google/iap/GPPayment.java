/*
 * Wraps the Play Billing client as a process-wide singleton that sells consumable in-app products
 * and reports outcomes through a listener. initialize stores the activity and listener, reads the
 * signing public key from resources and connects. A successful connection sets initSucc and
 * replays unfinished purchases without callbacks, while a failed one retries on the main looper. A
 * sale runs startInAppPayFlow, then a SKU detail query, then launchBillingFlow on the UI thread.
 * The store's reply arrives in purchasesUpdatedListener, and handlePurchase verifies, reports and
 * consumes it, or shows a dialog for a pending payment; payListener and lastPurchase are shared by
 * these callbacks.
 */
package com.fentania.google.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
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
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initialize must run before any other public method, since billingClient, activity and publicKey
 * are only set there.
 */
public class GPPayment {
    private Activity activity;
    private BillingClient billingClient;
    /**
     * True only between a successful setup and the next disconnect or failed setup;
     * startInAppPayFlow refuses to start a purchase while it is false.
     */
    private boolean initSucc;
    /**
     * Last purchase handlePurchase took up; a purchase arriving with the same order id ends that
     * handlePurchase call, so an order seen again right after itself is not reported or consumed a
     * second time.
     */
    private Purchase lastPurchase;
    private GPPayResultListener payListener;
    private String publicKey;
    /**
     * Number of delayed reconnects still allowed; each scheduled retry takes one and nothing adds
     * any back, so at most three are ever scheduled.
     */
    private int retryCount = 3;
    /**
     * Runs on the main looper; any message triggers a reconnect, and the message's what value is
     * not read.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            GPPayment.this.connect();
        }
    };
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtil.log("收到google支付回调:");
            // Code 0 is OK and 1 is user cancel among the billing library's response codes.
            // Purchases can be null, hence the check; live updates pass canCallback true so the
            // listener hears the outcome.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                GPPayment.this.handlePurchase(purchases, true);
            } else if (billingResult.getResponseCode() == 1) {
                LogUtil.log("User cancel");
                GPPayment.this.payListener.cancel();
            } else {
                LogUtil.log("BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                GPPayment.this.payListener.failed("Google BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
            }
        }
    };

    public interface GPPayResultListener {
        void cancel();

        void failed(String str);

        void success(String str);
    }

    public interface QueryDetailListener {
        void complete(SkuDetails skuDetails);
    }

    public interface QueryGoogleLocalProductsCallback {
        void complete(String str);
    }

    private static final class SingleTon {
        private static final GPPayment instance = new GPPayment();

        private SingleTon() {
        }
    }

    /**
     * The holder class creates the instance once, on the first call, through JVM class
     * initialization.
     */
    public static GPPayment client() {
        return SingleTon.instance;
    }

    public void initialize(Activity context, GPPayResultListener listener) {
        this.activity = context;
        this.payListener = listener;
        this.initSucc = false;
        // The key read here is the one isSignatureValid checks every purchase against.
        this.publicKey = context.getResources().getString(ResourceUtil.getStringId(context, "avl_pay_google_public_key"));
        // enablePendingPurchases lets purchases arrive in a pending state, which handlePurchase
        // routes to the unfinished-payment dialog.
        this.billingClient = BillingClient.newBuilder(this.activity).setListener(this.purchasesUpdatedListener).enablePendingPurchases().build();
        connect();
    }

    private void connect() {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                GPPayment.this.retryBillingServiceConnect();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On success, owned purchases are queried right away so anything bought but not
                // consumed earlier is verified and consumed with no listener callback.
                if (billingResult.getResponseCode() == 0) {
                    GPPayment.this.initSucc = true;
                    GPPayment.this.queryTransactionStatus();
                    LogUtil.log("链接google商店成功 ...");
                    return;
                }
                GPPayment.this.retryBillingServiceConnect();
            }
        });
    }

    /**
     * Marks the client unusable, then schedules connect after 5000 ms while retries remain.
     * Example: starting at 3, failures send messages with what 3, 2 and 1; after the third
     * retryCount is 0 and further failures schedule nothing.
     */
    private void retryBillingServiceConnect() {
        this.initSucc = false;
        if (this.retryCount > 0) {
            Message msg = new Message();
            msg.what = this.retryCount;
            this.retryHandler.sendMessageDelayed(msg, 5000L);
            this.retryCount--;
        }
    }

    /**
     * Passes a JSON array string to callback in every branch: an empty array when the query fails,
     * returns null or finds nothing, otherwise one object per SKU the store knows. Unknown ids are
     * just absent, so asking for three ids of which two exist yields a two-element array. No
     * initSucc check is made here.
     */
    public void queryAllProductsLocalInfo(String[] items, QueryGoogleLocalProductsCallback callback) {
        final JSONArray jsonArray = new JSONArray();
        final List<String> itemList = Arrays.asList(items);
        SkuDetailsParams.Builder paramBuilder = SkuDetailsParams.newBuilder();
        paramBuilder.setSkusList(itemList).setType(BillingClient.SkuType.INAPP);
        this.billingClient.querySkuDetailsAsync(paramBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> detailsList) {
                if (billingResult.getResponseCode() == 0 && detailsList != null) {
                    if (detailsList.size() == 0) {
                        LogUtil.log("未查询到商品信息，请检查传入的商品id，或者配置是否生效");
                        callback.complete(jsonArray.toString());
                        return;
                    }
                    for (SkuDetails skuDetail : detailsList) {
                        LogUtil.log("skuDetail:" + skuDetail.getOriginalJson());
                        LogUtil.log("IntroductoryPrice:" + skuDetail.getIntroductoryPrice());
                        LogUtil.log("IntroductoryPricePeriod:" + skuDetail.getIntroductoryPricePeriod());
                        LogUtil.log("PriceAmountMicros:" + skuDetail.getPriceAmountMicros());
                        String productId = skuDetail.getSku();
                        String price = skuDetail.getPrice();
                        String originPrice = skuDetail.getOriginalPrice();
                        String desc = skuDetail.getDescription();
                        String title = skuDetail.getTitle();
                        String currencyCode = skuDetail.getPriceCurrencyCode();
                        JSONObject skuDetailTmpObj = new JSONObject();
                        // A failed put keeps the partly filled object, which is still appended to
                        // the array.
                        try {
                            skuDetailTmpObj.put("product_id", productId);
                            skuDetailTmpObj.put("product_name", title);
                            skuDetailTmpObj.put("product_price", price);
                            skuDetailTmpObj.put("product_original_price", originPrice);
                            skuDetailTmpObj.put("product_description", desc);
                            skuDetailTmpObj.put("price_currency_code", currencyCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(skuDetailTmpObj);
                        LogUtil.log("sku:" + productId + " price:" + price + " originPrice:" + originPrice + " title:" + title + " desc:" + desc + " currency_code:" + currencyCode);
                    }
                    callback.complete(jsonArray.toString());
                    return;
                }
                callback.complete(jsonArray.toString());
                LogUtil.log("queryProducts error:" + billingResult.getResponseCode());
            }
        });
    }

    /**
     * Asks for one SKU of the given type and passes the first detail to listener, or null on any
     * error, null list or empty result.
     */
    private void queryInAppProductDetailInfo(final String skuId, String skuType, final QueryDetailListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder paramBuilder = SkuDetailsParams.newBuilder();
        paramBuilder.setSkusList(skuList).setType(skuType);
        this.billingClient.querySkuDetailsAsync(paramBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() != 0) {
                    LogUtil.log("查询商品详情:" + Arrays.toString(skuDetailsList.toArray()));
                    listener.complete(skuDetailsList.get(0));
                    return;
                }
                listener.complete(null);
            }
        });
    }

    /**
     * suid and order are stored on the purchase as its account id and profile id, and come back
     * from buildPaymentResult as super_sdk_uid and super_sdk_order.
     */
    public void startInAppPayFlow(final String product, final String suid, final String order, GPPayResultListener listener) {
        // The listener set here replaces the one from initialize and receives every later result,
        // including updates for earlier purchases.
        this.payListener = listener;
        if (!this.initSucc) {
            listener.failed("connect google play store failed,check your google play store app version");
        } else {
            queryInAppProductDetailInfo(product, BillingClient.SkuType.INAPP, new QueryDetailListener() {
                @Override
                public void complete(SkuDetails detail) {
                    if (detail == null) {
                        GPPayment.this.payListener.failed("sku not found:" + product);
                    } else {
                        // launchBillingFlow is called on the UI thread, as the billing library
                        // expects, whatever thread the detail callback arrives on.
                        GPPayment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GPPayment.this.openGooglePayUI(detail, suid, order);
                            }
                        });
                    }
                }
            });
        }
    }

    private void openGooglePayUI(SkuDetails skuDetails, String attachToken, String attach) {
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(attachToken).setObfuscatedProfileId(attach).build();
        BillingResult billingResult = this.billingClient.launchBillingFlow(this.activity, purchaseParams);
        // Only an immediate launch failure is reported here; the purchase outcome itself comes
        // later through purchasesUpdatedListener.
        if (billingResult.getResponseCode() != 0) {
            this.payListener.failed("Current region does not support Google payments code=" + billingResult.getResponseCode());
        }
    }

    /**
     * canCallback is true for live updates and false for the startup query. Each purchase whose
     * order id differs from lastPurchase's becomes lastPurchase; state 1 (purchased) is
     * signature-checked, reported and consumed, and any other state is treated as pending.
     * Example: with lastPurchase holding order A, a list [A, B] returns at A and B is left
     * untouched.
     */
    private void handlePurchase(List<Purchase> purchases, final boolean canCallback) {
        for (final Purchase purchaseObj : purchases) {
            Purchase purchase = this.lastPurchase;
            if (purchase == null || !TextUtils.equals(purchase.getOrderId(), purchaseObj.getOrderId())) {
                this.lastPurchase = purchaseObj;
                if (purchaseObj.getPurchaseState() == 1) {
                    // A failed check returns before consuming and ends the loop for the rest of
                    // the list.
                    if (!isSignatureValid(purchaseObj)) {
                        if (canCallback) {
                            this.payListener.failed("Invalid signature on purchase,make sure your public key is correct.");
                            return;
                        }
                        return;
                    }
                    LogUtil.log("purchases:" + purchases.toString());
                    // In the startup query no success is reported, yet the purchase is still
                    // consumed below.
                    if (canCallback) {
                        GPPayResultListener gPPayResultListener = this.payListener;
                        if (gPPayResultListener != null) {
                            gPPayResultListener.success(buildPaymentResult(purchaseObj, 0).toString());
                        }
                    }
                    LogUtil.log("消耗...");
                    consumePurchase(purchaseObj);
                } else {
                    LogUtil.log("等待付款 - -");
                    // The dialog needs the UI thread; with canCallback false nothing is shown and
                    // the pending purchase is left as it is.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (canCallback) {
                                GPPayment.this.showPaymentUnCompleteDialog(purchaseObj);
                            }
                        }
                    });
                }
            } else {
                return;
            }
        }
    }

    /**
     * Pressing the button reports success with gp_pay_result -1, so the caller can tell a pending
     * payment from a completed one; the purchase is not consumed here.
     */
    private void showPaymentUnCompleteDialog(final Purchase purchase) {
        LogUtil.log("玩家未付款.....");
        String btnText = this.activity.getString(ResourceUtil.getStringId(this.activity, "avl_uc_acc_bind_confirm"));
        String msg = this.activity.getString(ResourceUtil.getStringId(this.activity, "avl_gp_pay_un_finish_txt"));
        new AlertDialog.Builder(this.activity).setMessage(msg).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (GPPayment.this.payListener != null) {
                    GPPayment.this.payListener.success(GPPayment.this.buildPaymentResult(purchase, -1).toString());
                }
            }
        }).create().show();
    }

    /**
     * payResult 0 marks a completed purchase and -1 a pending one, which also adds the gp_pay_tip
     * text. The order id is written under two keys and the purchase token under two, so readers of
     * either name find them. A JSONException leaves the object partly filled but still returned.
     */
    private JSONObject buildPaymentResult(Purchase purchase, int payResult) {
        JSONObject dataObj = new JSONObject();
        try {
            String gpOrderId = purchase.getOrderId();
            AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
            // These return the values openGooglePayUI set on the billing flow.
            String token = identifiers.getObfuscatedAccountId();
            String order = identifiers.getObfuscatedProfileId();
            String purchaseToken = purchase.getPurchaseToken();
            // productId is read from the purchase's original JSON; optString gives an empty string
            // when the field is absent.
            String productId = new JSONObject(purchase.getOriginalJson()).optString("productId");
            dataObj.put("gp_order_id", gpOrderId);
            dataObj.put("sdkOrderId", gpOrderId);
            dataObj.put("purchaseToken", purchaseToken);
            dataObj.put("super_sdk_uid", token);
            dataObj.put("super_sdk_order", order);
            dataObj.put("purchase_token", purchaseToken);
            dataObj.put("gp_product_id", productId);
            dataObj.put("gp_pay_result", payResult + "");
            if (payResult == -1) {
                dataObj.put("gp_pay_tip", this.activity.getString(ResourceUtil.getStringId(this.activity, "avl_gp_pay_un_finish_txt")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("result data:" + dataObj.toString());
        return dataObj;
    }

    /**
     * Lists owned in-app purchases and feeds them to handlePurchase without callbacks; a non-OK
     * result is only logged.
     */
    private void queryTransactionStatus() {
        this.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() != 0) {
                    LogUtil.log("查询未完成消耗类交易失败:" + billingResult.getDebugMessage());
                    return;
                }
                LogUtil.log("查询未完成交易成功:" + Arrays.toString(purchases.toArray()));
                GPPayment.this.handlePurchase(purchases, false);
            }
        });
    }

    /**
     * Consuming lets the same in-app product be bought again; the result is only logged and no
     * retry is made here.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == 0) {
                    LogUtil.log("Consumption successful. 消耗成功");
                } else {
                    LogUtil.log("消耗失败:Error while consuming: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Checks the purchase's original JSON against its signature using the key read from resources
     * in initialize.
     */
    private boolean isSignatureValid(Purchase purchase) {
        return SecurityHelper.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), this.publicKey);
    }
}
