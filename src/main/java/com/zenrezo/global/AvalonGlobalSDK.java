/*
 * Singleton entry point through which a game initializes the SDK, logs users in and out, opens the
 * user center, queries Google Play products and makes purchases. The host must call
 * applicationOnCreate from its Application first, then setSdkListener, then init, which stores the
 * activity that every later UI call uses. A purchase runs as a chain of callbacks. pay creates a
 * server order, and its ids are stored in mPayInfo. Next the in-app or subscription flow starts on
 * the UI thread. The store result then goes to startCheckPayResult for server verification, and
 * the outcome reaches the game through onPayResult.
 */
package com.zenrezo.global;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenrezo.global.callback.SDKResultListener;
import com.zenrezo.global.config.ConfigFileParse;
import com.zenrezo.global.config.SConst;
import com.zenrezo.global.mgr.LoginManager;
import com.zenrezo.global.net.GApi;
import com.zenrezo.global.net.IApiListener;
import com.zenrezo.global.plugins.GooglePayImpl;
import com.zenrezo.global.provider.LoadingProvider;
import com.zenrezo.global.provider.ToastProvider;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.global.ui.activities.AvalonLoginActivity;
import com.zenrezo.global.ui.activities.AvalonUserCenterActivity;
import com.zenrezo.global.utils.AppUtils;
import com.zenrezo.global.utils.CommonUtil;
import com.zenrezo.global.utils.LogUtil;
import com.zenrezo.global.utils.ResourceUtil;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AvalonGlobalSDK {

    /**
     * Host activity set by init; loading dialogs, toasts and launched screens all use it.
     */
    private Activity activity;
    private SDKResultListener sdkListener;
    /**
     * The purchase in progress: pay replaces it, the saveOrder callback fills in the order and
     * product ids, and the purchase flows read it, so only one purchase is tracked at a time.
     */
    private PayInfo mPayInfo;
    private GooglePayImpl googlePay;
    /**
     * The gameId given to init, exposed through getGrantApp.
     */
    private String grantApp;

    /**
     * Platform name and version are sent with both saveOrder and checkOrder so the server handles
     * creation and verification as the same payment platform.
     */
    private String payPlatform = "GooglePlay";
    private String payPlatformVersion = "V1_";

    public Activity mAct() {
        return this.activity;
    }

    public String getGrantApp() {
        return this.grantApp;
    }

    public SDKResultListener mListener() {
        return this.sdkListener;
    }

    /**
     * Holder idiom: the instance is created on the first helper() call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingleTonHelper {
        private static final AvalonGlobalSDK sInstance = new AvalonGlobalSDK();
    }

    public static AvalonGlobalSDK helper() {
        return SingleTonHelper.sInstance;
    }

    public void setSdkListener(SDKResultListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * 【!!! 必须在Application中调用该方法】
     *
     * @param application
     */
    public static void applicationOnCreate(Application application) {
        // 解析 avalon_sdk_properties.json 文件
        ConfigFileParse.parse(application.getApplicationContext());
        // init app utils
        AppUtils.singleTon().init(application.getApplicationContext());
        // init user manager
        UserManager.manager().init(application.getApplicationContext());
    }

    /**
     * 初始化sdk
     *
     * @param activity
     * @param gameId
     */
    public void init(Activity activity, String gameId) {
        // ---------------------- 参数校验 ——
        if (sdkListener == null) {
            // init needs the listener up front because it calls onInit right away and later
            // callbacks such as logout and product query call it without a null check.
            throw new NullPointerException("please invoke setSdkListener ...");
        }

        setUpFacebookEvent();

        // ---------------------- init ——
        this.activity = activity;
        this.grantApp = gameId;
        googlePay = GooglePayImpl.client();

        GApi.protocol();
        // init google pay
        googlePay.init(activity, gpPayResultListener);
        // Success is reported synchronously, before the GApi.init request below has answered; that
        // request only affects debug logging.
        sdkListener.onInit(SConst.CODE_SUCCESS, "init success");

        // Reads init_map.android_auth_type.client_debug_mode from the server reply to switch
        // LogUtil.debug; if any key is absent the flag is left as is, and a failed request is
        // ignored.
        GApi.init(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.has("init_map")) {
                        JSONObject init_map = result.optJSONObject("init_map");
                        if (init_map.has("android_auth_type")) {
                            JSONObject android_auth_type = init_map.optJSONObject("android_auth_type");
                            if (android_auth_type.has("client_debug_mode")) {
                                LogUtil.debug = android_auth_type.getBoolean("client_debug_mode");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A non-boolean client_debug_mode lands here and leaves the debug flag
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * 初始化 facebook 事件记录设置（自动记录应用事件）
     */
    private void setUpFacebookEvent() {
        // Turns Facebook SDK debug logging off and enables automatic app event logging and
        // advertiser ID collection; runs on every init call.
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    /**
     * 登录
     */
    public void login() {
        // isQuickClick drops repeated taps; this method only opens the login screen and does not
        // itself report a login result.
        if (CommonUtil.isQuickClick()) {
            return;
        }
        // 跳转登录界面
        Intent intent = new Intent();
        intent.setClass(activity, AvalonLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 登出
     */
    public void logout() {
        // Loading stays visible until the server replies; local login state is cleared only after
        // the server confirms, so on failure the user stays signed in locally and CODE_FAILED is
        // reported.
        LoadingProvider.provider().show(activity);
        GApi.logout(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LoadingProvider.provider().dismiss();
                LoginManager.getInstance().logout();
                // The tip text comes from the string resource named avl_logout_txt, looked up by
                // name at runtime.
                ToastProvider.get().showTip(activity, activity.getString(ResourceUtil.getStringId(activity, "avl_logout_txt")));
                sdkListener.onLogout(SConst.CODE_SUCCESS, "logout success");
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingProvider.provider().dismiss();
                sdkListener.onLogout(SConst.CODE_FAILED, error);
            }
        });
    }

    /**
     * 用户中心
     */
    public void openUserCenter() {
        if (CommonUtil.isQuickClick()) {
            return;
        }
        // The user center opens only when UserManager holds a logged-in user; otherwise a tip is
        // shown and nothing is launched.
        if (UserManager.manager().getLoginUserInfo() == null) {
            ToastProvider.get().showTip(activity, "not login");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), AvalonUserCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 请求安卓端商品信息
     *
     * @param ids
     */
    public void queryGoogleLocalProducts(String[] ids) {
        // The ids go to Google Play and the returned JSON string is handed unchanged to
        // onProductQueryResult.
        googlePay.queryAllProductsLocalInfo(ids, new GooglePayImpl.QueryGoogleLocalProductsCallback() {
            @Override
            public void complete(String jsonResult) {
                sdkListener.onProductQueryResult(jsonResult);
            }
        });
    }

    /**
     * 商品支付
     *
     * @param payInfo
     */
    public void pay(PayInfo payInfo) {
        if (CommonUtil.isQuickClick()) {
            return;
        }
        // Stored so the saveOrder callback and the purchase flows can fill in and read the same
        // object.
        this.mPayInfo = payInfo;
        LogUtil.log("global pay info:" + payInfo.toString());

        LoadingProvider.provider().show(activity);

        GApi.saveOrder(payPlatform, payPlatformVersion, payInfo, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LoadingProvider.provider().dismiss();
                // The server reply is read as data.payment, whose id becomes the order id and
                // whose platformProduct becomes the Google product id used to launch the purchase.
                JSONObject data = result.optJSONObject("data");
                JSONObject payment = data.optJSONObject("payment");
                String orderId = payment.optString("id");
                String googleProductId = payment.optString("platformProduct");
                // goole play  注意商品编号和购物车id
                mPayInfo.setGoogleProductId(googleProductId);
                mPayInfo.setOrderId(orderId);

                // runOnUiThread runs the purchase launch on the main thread whichever thread
                // delivered this network callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isSubscribe chooses between the subscription flow and the one-time
                        // in-app flow.
                        if (mPayInfo.isSubscribe()) {
                            startGoogleSubPay();
                        } else {
                            startGoogleInAppPay();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingProvider.provider().dismiss();
                // A failed order creation only shows the error as a tip; onPayResult is not called
                // in this branch.
                ToastProvider.get().showTip(activity, error);
            }
        });
    }

    /**
     * 开始调用googleplay支付
     */
    private void startGoogleInAppPay() {
        googlePay.startInAppPayFlow(mPayInfo, gpPayResultListener);
    }

    /**
     * Shared listener registered with googlePay in init and reused for every in-app purchase;
     * success goes on to server verification, while cancel and failure are reported directly as
     * CODE_CANCEL or CODE_FAILED.
     */
    GooglePayImpl.GPPayResultListener gpPayResultListener = new GooglePayImpl.GPPayResultListener() {
        @Override
        public void success(String payJson) {
            LogUtil.log("Google支付成功回调...value:" + payJson);
            // The JSON from the store is passed as the purchase token for checkOrder.
            startCheckPayResult(payJson);
        }

        @Override
        public void cancel() {
            LogUtil.log("Google支付取消回调");
            if (sdkListener != null) {
                sdkListener.onPayResult(SConst.CODE_CANCEL, "cancel");
            }
        }

        @Override
        public void failed(String msg) {
            LogUtil.log("Google支付失败回调...msg:" + msg);
            if (sdkListener != null) {
                sdkListener.onPayResult(SConst.CODE_FAILED, msg);
            }
        }
    };

    /**
     * 唤起并启动支付订阅
     */
    private void startGoogleSubPay() {
        // Subscriptions use their own listener but map outcomes the same way: success to
        // verification, cancel to CODE_CANCEL, failure to CODE_FAILED.
        googlePay.startSubscribePayFlow(mPayInfo, new GooglePayImpl.GPPayResultListener() {
            @Override
            public void success(String value) {
                LogUtil.log("Google支付成功订阅回调...purchaseToken:" + value);
                startCheckPayResult(value);
            }

            @Override
            public void cancel() {
                LogUtil.log("Google支付取消回调");
                sdkListener.onPayResult(SConst.CODE_CANCEL, "cancel");
            }

            @Override
            public void failed(String msg) {
                LogUtil.log("Google支付失败回调...msg:" + msg);
                sdkListener.onPayResult(SConst.CODE_FAILED, msg);
            }
        });
    }

    /**
     * 获取到googleplay支付结果后，调用checkorder查询订单结果
     *
     * @param purchaseToken
     */
    private void startCheckPayResult(String purchaseToken) {
        // Only the server's checkOrder answer decides success; its result string becomes the
        // message of a CODE_SUCCESS callback.
        LoadingProvider.provider().show(activity);
        GApi.checkOrder(payPlatform, payPlatformVersion, purchaseToken, new IApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingProvider.provider().dismiss();
                if (sdkListener != null) {
                    sdkListener.onPayResult(SConst.CODE_SUCCESS, result);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                LoadingProvider.provider().dismiss();
                if (sdkListener != null) {
                    sdkListener.onPayResult(SConst.CODE_FAILED, error);
                }
            }
        });
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must forward its Activity.onActivityResult here so the Google and Facebook
        // sign-in flows receive their results.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Only the Facebook login client has teardown; Google and payment objects are left as they
        // are.
        LoginManager.getInstance().onDestroy();
    }
}
