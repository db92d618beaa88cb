package com.zenrezo.ssdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenrezo.account.AGAccount;
import com.zenrezo.account.callback.IInit;
import com.zenrezo.account.callback.ILogin;
import com.zenrezo.account.callback.ILogout;
import com.zenrezo.account.callback.IPaymentCheck;
import com.zenrezo.account.callback.ISwitchAccount;
import com.zenrezo.ssdk.interf.ChannelLoginPayListener;
import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.main.IChannelPlugin;
import com.fentania.google.iap.GPPayment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects AGAccount and GPPayment to the channel plugin interface: platform calls are forwarded
 * to them, and their callbacks become result codes on the platform's two listeners. init must run
 * first, because it fetches both listeners that every later callback uses. A purchase passes a
 * payment check, then starts on the UI thread. The order saved at that point is read back when
 * payment succeeds. Product queries add local price text to the given list.
 */
public class GPWrapper implements IChannelPlugin {
    private Activity activity;
    private SSDKListener listener;
    /**
     * Receives login and payment outcomes, while listener receives init, logout, product and exit
     * results.
     */
    private ChannelLoginPayListener channelLoginPayListener;

    /**
     * Input list from the latest product query, read later by the asynchronous price callback.
     */
    private JSONArray productListArray;
    /**
     * Order of the latest started payment; set just before the flow starts and read on success.
     */
    private SSDKPayInfo superSdkOrderInfo;

    public GPWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        listener = SSDKPlatform.platform().mListener();
        channelLoginPayListener = SSDKPlatform.platform().mChannelListener();
        // optString gives an empty string when grant_app is missing from the channel parameters.
        String grantApp = PluginManager.getInstance().getChannelInfo().getChannelParam().optString("grant_app");
        // An account switch is reported to the platform as a successful logout.
        AGAccount.account().setISwitchAccount(new ISwitchAccount() {
            @Override
            public void switchAccount() {
                listener.onLogout(SSDKListener.CODE_SUCCESS, "logout success");
            }

            @Override
            public void error(String msg) {
                listener.onLogout(SSDKListener.CODE_FAILED, msg);
            }
        });
        AGAccount.account().initialize(activity, grantApp, new IInit() {
            @Override
            public void initialize() {
                listener.onInitResult(SSDKListener.CODE_SUCCESS, "init success");
            }

            @Override
            public void error(String msg) {
                listener.onInitResult(SSDKListener.CODE_FAILED, "init failed:" + msg);
            }
        });
        // The field initializer has already run during construction, so gpPayResultListener is not
        // null here although it is declared further down.
        GPPayment.client().initialize(activity, gpPayResultListener);
    }

    @Override
    public void login() {
        AGAccount.account().login(new ILogin() {
            @Override
            public void loginSuccess(JSONObject data) {
                // Maps the account result to the platform's shape: token becomes access_token,
                // open_id becomes sdk_uid, refresh_token is empty and login_type goes into the
                // user info.
                JSONObject channelInfo = new JSONObject();
                JSONObject userInfo = new JSONObject();
                try {
                    channelInfo.put("access_token", data.optString("token"));
                    channelInfo.put("refresh_token", "");
                    channelInfo.put("sdk_uid", data.optString("open_id"));
                    userInfo.put("login_type", data.optString("login_type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                channelLoginPayListener.loginSuccess(channelInfo, userInfo, null);
            }

            @Override
            public void loginError(String msg) {
                channelLoginPayListener.loginFailed(SSDKListener.CODE_FAILED, msg);
            }

            @Override
            public void loginCancel() {
                channelLoginPayListener.loginFailed(SSDKListener.CODE_CANCEL, "cancel");
            }
        });
    }

    @Override
    public void logout() {
        AGAccount.account().logout(new ILogout() {
            @Override
            public void logout() { //注销成功，
                listener.onLogout(SSDKListener.CODE_SUCCESS, "logout success");
            }

            @Override
            public void error(String s) {
                listener.onLogout(SSDKListener.CODE_FAILED, "logout failed:" + s);
            }
        });
    }

    @Override
    public void queryLocalProductInfo(String products) {
        try {
            // Input is a JSON array of product objects, and only those with platform_iap_id are
            // sent to the payment client.
            productListArray = new JSONArray(products);
            List<String> productIdList = new ArrayList<>();
            if (productListArray.length() != 0) {
                for (int i = 0; i < productListArray.length(); i++) {
                    JSONObject product = productListArray.optJSONObject(i);
                    if (product.has("platform_iap_id"))
                        productIdList.add(product.optString("platform_iap_id"));
                }
            }
            // With no ids to query, the list is reported as given, without calling the payment
            // client.
            if (productIdList.size() == 0) {
                listener.onQueryProductResult(SSDKListener.CODE_SUCCESS, buildProductListResult(productListArray));
                return;
            }
            String[] productIdArray = productIdList.toArray(new String[productIdList.size()]);
            GPPayment.client().queryAllProductsLocalInfo(productIdArray, new GPPayment.QueryGoogleLocalProductsCallback() {
                @Override
                public void complete(String s) {
                    try {
                        JSONArray saveProducts = new JSONArray(s);
                        // Keys each product by platform_iap_id, or by product_id when it has none,
                        // so that local entries can be matched. Products sharing a key keep only
                        // the last one.
                        Map<String, JSONObject> productsMap = new HashMap<>();
                        for (int i = 0; i < productListArray.length(); i++) {
                            JSONObject object = productListArray.optJSONObject(i);
                            if (object.has("platform_iap_id"))
                                productsMap.put(object.optString("platform_iap_id"), object);
                            else
                                productsMap.put(object.optString("product_id"), object);
                        }
                        // For example, the product {"product_id":"p1","platform_iap_id":"gem"} is
                        // keyed "gem", and a local entry
                        // {"product_id":"gem","product_price":"0.99"} sets its product_global_text
                        // to "0.99".
                        for (int i = 0; i < saveProducts.length(); i++) {
                            JSONObject saveObj = saveProducts.optJSONObject(i);
                            if (productsMap.containsKey(saveObj.optString("product_id"))) {
                                JSONObject product = productsMap.get(saveObj.optString("product_id"));
                                product.put("product_global_text", saveObj.optString("product_price"));
                            }
                        }
                        // Output order follows HashMap iteration, not the input order.
                        JSONArray jsonArray = new JSONArray();
                        for (JSONObject o : productsMap.values()) {
                            jsonArray.put(o);
                        }
                        listener.onQueryProductResult(SSDKListener.CODE_SUCCESS, buildProductListResult(jsonArray));
                    } catch (JSONException e) {
                        // The map holds the same objects as productListArray, so prices added
                        // before the failure also appear in this fallback, which is still reported
                        // as success.
                        listener.onQueryProductResult(SSDKListener.CODE_SUCCESS, buildProductListResult(productListArray));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // If the input fails to parse, the assignment never happens, so productListArray keeps
            // its earlier value, and the result is still reported as success.
            listener.onQueryProductResult(SSDKListener.CODE_SUCCESS, buildProductListResult(productListArray));
        }
    }

    /**
     * Wraps the array as {"product_list": [...]}.
     */
    private String buildProductListResult(JSONArray products) {
        JSONObject object = new JSONObject();
        try {
            object.put("product_list", products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void pay(final SSDKPayInfo ssdkPayInfo) {
        // Errors map to code 3 and cancellations to code 2, the same codes the payment result
        // listener uses.
        AGAccount.account().avalonPaymentCheck(new IPaymentCheck() {
            @Override
            public void ok() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPayment(ssdkPayInfo);
                    }
                });
            }

            @Override
            public void error(String msg) {
                channelLoginPayListener.payFailed(3, msg);
            }

            @Override
            public void cancel() {
                channelLoginPayListener.payFailed(2, "cancel");
            }
        });
    }

    private void startPayment(SSDKPayInfo ssdkPayInfo) {
        // Saved before the flow starts so that the success callback can report this order's cp
        // order id.
        superSdkOrderInfo = ssdkPayInfo;
        GPPayment.client().startInAppPayFlow(ssdkPayInfo.getProductId(), SSDKPlatform.platform().getSuperSdkUid(), ssdkPayInfo.getCpOrderId(), gpPayResultListener);
    }

    private GPPayment.GPPayResultListener gpPayResultListener = new GPPayment.GPPayResultListener() {
        @Override
        public void success(String orderInfoJson) {
            try {
                // Success reports the cp order id, gp_order_id and the raw payload; if the payload
                // is not valid JSON, nothing is reported.
                JSONObject object = new JSONObject(orderInfoJson);
                String gpOrderId = object.optString("gp_order_id");
                channelLoginPayListener.paySuccess(superSdkOrderInfo.getCpOrderId(), gpOrderId, orderInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void cancel() {
            channelLoginPayListener.payFailed(2, "cancel");
        }

        @Override
        public void failed(String msg) {
            channelLoginPayListener.payFailed(3, msg);
        }
    };

    @Override
    public void submitRoleInfo(int type, SSDKRoleInfo ssdkRoleInfo) {

    }

    /**
     * Real-name, anti-addiction and exit-window features are reported absent, and their hooks do
     * nothing.
     */
    @Override
    public boolean realNameRegisterAvailable() {
        return false;
    }

    @Override
    public void startChannelRealNameRegister() {

    }

    @Override
    public void queryRealNameInfo() {

    }

    @Override
    public void exit() {
        listener.exit();
    }

    @Override
    public boolean queryAntiAddiction() {
        return false;
    }

    @Override
    public boolean channelHasExitWindow() {
        return false;
    }

    @Override
    public void showChannelUserCenter() {
        AGAccount.account().social();
    }

    @Override
    public boolean channelUserCenterAvailable() {
        // Always true, since the user center is opened through AGAccount.
        return true;
    }

    @Override
    public void onDestroy() {
        AGAccount.account().onDestroy();
    }

    /**
     * Of the lifecycle hooks, only destroy and activity results reach AGAccount.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AGAccount.account().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_CHANNEL, "", "com.zenrezo.ssdk.channel.GPWrapper");
    }
}
