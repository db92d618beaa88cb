/*
 * Connects a game to a channel plugin and to its own server as a single shared instance. init must
 * come after setSDKListener. It reads the app ID and signing key from the manifest, starts the
 * extra plugins and the channel plugin, and re-checks orders saved on the device. Login goes from
 * the channel, or a debug dialog, into channelSDKListener, then to server verification, which
 * stores the session IDs and reports to the game. Payment goes through a server order, a saved
 * pending order, the channel or debug payment, and a server order check. That check removes the
 * pending order or raises its check count. Activity lifecycle calls are passed on to the channel
 * plugin and to some extra plugins.
 */
package com.zenrezo.ssdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrezo.ssdk.interf.ChannelLoginPayListener;
import com.zenrezo.ssdk.interf.IPermissionListener;
import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.net.ApiRequest;
import com.zenrezo.ssdk.net.IApiListener;
import com.zenrezo.ssdk.net.SSDKApiImpl;
import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.impl.SSDKAdvertising;
import com.zenrezo.ssdk.plugin.impl.SSDKAnalytics;
import com.zenrezo.ssdk.plugin.impl.SSDKCustomer;
import com.zenrezo.ssdk.plugin.impl.SSDKLink;
import com.zenrezo.ssdk.plugin.impl.SSDKPermission;
import com.zenrezo.ssdk.plugin.impl.SSDKPush;
import com.zenrezo.ssdk.plugin.impl.SSDKSecurityContent;
import com.zenrezo.ssdk.plugin.impl.SSDKShare;
import com.zenrezo.ssdk.plugin.main.IChannelPlugin;
import com.zenrezo.ssdk.tools.CommonUtil;
import com.zenrezo.ssdk.tools.LoadingTool;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.ManifestMetaHelper;
import com.zenrezo.ssdk.tools.SDKContext;
import com.zenrezo.ssdk.tools.SystemInformation;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance is built lazily by SingleTonHelper through platform(), and the private
 * constructor blocks any other instance.
 */
public class SSDKPlatform {
    /**
     * Null until init runs; login, pay and the debug-mode checks all read it, so init must come
     * first.
     */
    private Activity activity;
    /**
     * Stays null in debug mode or when no channel plugin is found, which is why every call to the
     * channel below checks it for null first.
     */
    private IChannelPlugin channelComponent;
    /**
     * Must be set through setSDKListener before init, or init throws NullPointerException from
     * requireNonNull.
     */
    private SSDKListener listener;
    private String gameAppId;

    /** 登录成功后获得的 通道SDK用户名 */
    private String channelSdkUid = "";
    /** 登录成功后获得的 SSDK用户名 */
    private String superSdkUid = "";
    /** 用于游戏Server验证的用户身份令牌 */
    private String superSdkToken = "";

    /**
     * Created in init; before that, runOnMainThread falls back to the activity.
     */
    private Handler mainThreadHandler;
    /**
     * The order last given to startPay; JSON and the debug pay-failure path read the order fields
     * from here.
     */
    private SSDKPayInfo mPayInfo;

    /**
     *  逐个重新校验本地未完成的订单，校验次数达到3次后丢弃该订单
     * */
    private Handler consumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries one saved pending-order record in the shape built by JSON, with
            // channel fields filled later by updateChannelOrder.
            JSONObject jsonObject = (JSONObject) msg.obj;
            String orderId = jsonObject.optString("order_id");
            // startCheckPayResult raises the count by one on each failed server check, so an order
            // that failed three times reaches 3 here and is dropped without another try.
            if(PendingOrderManager.instance().getCheckCount(orderId) >= 3) {
                // 停止订单查询
                PendingOrderManager.instance().pop(orderId);
                return;
            }
            // Replays the normal success path: the channel data and pay status are updated again
            // and a new server check starts.
            channelSDKListener.paySuccess(orderId,jsonObject.optString("sdk_order_id"),
                    jsonObject.optString("channel_order_info"));
        }
    };

    /**
     * Loads the saved orders and sends them one at a time to consumeHandler from a background
     * thread, 20 seconds apart. With three orders, messages go out at about 0 s, 20 s and 40 s, so
     * their server checks do not overlap.
     */
    private void consumeUnCompleteOrder() {
        PendingOrderManager.instance().init(activity);
        JSONArray orders = PendingOrderManager.instance().availableOrders();
        // With no saved orders, no thread is started.
        if (orders.length() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < orders.length(); i++) {
                    try {
                        JSONObject order = orders.optJSONObject(i);
                        Message msg = new Message();
                        msg.obj = order;
                        consumeHandler.sendMessage(msg);
                        // The thread sleeps after every send, including the last one, so the
                        // thread lives about 20 seconds past the final order.
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The expand plugins are initialised first, whatever the mode. In debug mode the game gets
     * code 1 and the SDK runs without the channel plugin. Otherwise a missing plugin gives code
     * 3. The plugin's own init is posted to the main thread.
     */
    private void initChannelPlugin() {
        initExpandPlugins();
        // In debug mode the channel plugin is not loaded at all, so every method that checks
        // channelComponent for null takes its fallback path.
        channelComponent = CommonUtil.isDebugMode(activity) ? null : PluginManager.getInstance().getChannelMainPluginImpl(activity);
        if(CommonUtil.isDebugMode(activity)){
            listener.onInitResult(SSDKListener.CODE_SUCCESS, "init success");
            return;
        }
        if (channelComponent == null) {
            listener.onInitResult(SSDKListener.CODE_FAILED, "channel plugin init failed");
            return;
        }
        // Nothing in this path reports an init result to the game; only the plugin's init call is
        // made, later, on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                channelComponent.init();
            }
        });

    }

    /**
     * Each extra plugin's singleton gets the game activity; this runs in debug and release mode
     * alike.
     */
    private void initExpandPlugins() {
        SSDKPermission.getInstance().init(activity);
        SSDKAnalytics.analytics().init(activity);
        SSDKShare.shareInstance().init(activity);
        SSDKSecurityContent.getInstance().init(activity);
        SSDKCustomer.customer().init(activity);
        SSDKAdvertising.advertising().init(activity);
        SSDKPush.singleTon().init(activity);
        SSDKLink.link().init(activity);
    }

    public void init(Activity activity) {
        Objects.requireNonNull(listener, "请先设置SDK回调，调用setSDKListener");
        // 解析Manifest.xml中的 appID 与 秘钥
        gameAppId = ManifestMetaHelper.parseGameID(activity);
        // The key goes into a static field of ApiRequest, so every later API request in the
        // process sees it.
        ApiRequest.appSignKey = ManifestMetaHelper.parseGameKey(activity);
        // Must be set before initChannelPlugin and consumeUnCompleteOrder, which both read
        // this.activity.
        this.activity = activity;
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.initChannelPlugin();
        // Runs in debug mode and when the channel plugin is missing as well, since
        // initChannelPlugin's early returns do not stop it.
        this.consumeUnCompleteOrder();
    }

    /** 通道的登录与支付回调 */
    private ChannelLoginPayListener channelSDKListener = new ChannelLoginPayListener() {
        @Override
        public void loginSuccess(JSONObject loginResponse, JSONObject params, JSONObject restoreLoginInfo) {
            // The verification params are sdk_version plus every key of params, turned into
            // strings by optString. For example, {"token":5} becomes "token":"5". A params key
            // named sdk_version replaces the version.
            JSONObject jsonObject = new JSONObject();
            try {
                // Debug mode sends a fixed version because no channel info is loaded there.
                jsonObject.put("sdk_version", CommonUtil.isDebugMode(activity)? "1.0.0":PluginManager.getInstance().getChannelInfo().getChannelVersion());
                if(params != null && params.length() != 0) {
                    Iterator<String> iterator = params.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        jsonObject.put(key,params.optString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Verification continues in startChannelVerification; the game hears the result only
            // from there.
            startChannelVerification(loginResponse,jsonObject,restoreLoginInfo);
        }

        @Override
        public void loginFailed(int errorCode, String errorMsg) {
            mListener().onLoginResult(errorCode,errorMsg);
        }

        @Override
        public void paySuccess(String cpOrderId, String orderId, String chanelInfo) {
            // The order is looked up by the game order ID after its channel data is stored and its
            // pay status is set to 1. If no saved record exists, no server check runs and the game
            // gets no pay callback.
            PendingOrderManager.instance().updateChannelOrder(cpOrderId,orderId,chanelInfo);
            PendingOrderManager.instance().updatePayStatus(cpOrderId,1);
            JSONObject jsonObject = PendingOrderManager.instance().findOrderWithOrderID(cpOrderId);
            if(jsonObject == null) return;
            startCheckPayResult(jsonObject);
        }

        @Override
        public void payFailed(int errorCode, String errorMsg) {
            // errorCode 为 1 时不回调游戏
            if (errorCode != 1) {
                mListener().onPayResult(errorCode, errorMsg);
            }
        }
    };

    public void login() {
        // In debug mode a local dialog takes the channel's place, but it reports through the same
        // channel listener, so login still goes through server verification with only sdk_version
        // as params.
        if(CommonUtil.isDebugMode(activity)) {
            SSDKDev.showLoginDialog(activity, new SSDKDev.DevLoginListener() {
                @Override
                public void failed(String errorMsg) {
                    mChannelListener().loginFailed(SSDKListener.CODE_FAILED,errorMsg);
                }

                @Override
                public void success(JSONObject response) {
                    mChannelListener().loginSuccess(response,null,null);
                }
            });
            return;
        }
        // Outside debug mode, with no channel plugin, login does nothing and the game gets no
        // callback.
        if(channelComponent != null)
            channelComponent.login();
    }

    public void logout() {
        LogUtil.log("logout");
        if (channelComponent != null) {
            channelComponent.logout();
        } else {
            // 模拟登出
            mListener().onLogout(SSDKListener.CODE_SUCCESS,"模拟注销成功");
        }
    }

    /**
     * Builds the device description as a JSON string from SystemInformation values, using the
     * application context for most values and the game activity for the network and memory values.
     * A JSON error returns whatever was added before it.
     */
    public String parseDeviceInfo() {
        String androidId = SystemInformation.getAndroidId(SDKContext.app().getContext());
        String country = SystemInformation.getCountry(SDKContext.app().getContext());
        String deviceModel = SystemInformation.getDeviceModel();
        String deviceName = SystemInformation.getDeviceName();
        String product = SystemInformation.getProduct();
        String manufacturer = SystemInformation.getManufacturer();
        String os = SystemInformation.getOS();
        String appVersionName = SystemInformation.getAppVersionName(SDKContext.app().getContext());
        int appVersionCode = SystemInformation.getAppVersionCode(SDKContext.app().getContext());
        String networkType = SystemInformation.getNetworkType(activity);
        String resolution = SystemInformation.getResolution(SDKContext.app().getContext());
        String totalMemorySize = SystemInformation.getTotalMemorySize(activity);
        String freeMemorySize = SystemInformation.getFreeMemorySize(activity);
        String packageName = SDKContext.app().getContext().getPackageName();
        String localLanguage = SystemInformation.getLocalLanguage(SDKContext.app().getContext());
        String cpuType = SystemInformation.getCpuType();
        String cpuName = SystemInformation.getCpuName();
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("platform", SystemInformation.getPlatform());
            deviceInfo.put("ip", "");
            deviceInfo.put("idfv", "");
            deviceInfo.put("idfa", "");
            deviceInfo.put("android_id", androidId);
            deviceInfo.put("mac_address", "00:00:00:00");
            deviceInfo.put("country", country);
            deviceInfo.put("device_model", deviceModel);
            deviceInfo.put("device_name", deviceName);
            deviceInfo.put("os_version", os);
            deviceInfo.put("app_version", appVersionName);
            // Concatenation stores the version code as a string, so 42 becomes "42".
            deviceInfo.put("app_version_code", "" + appVersionCode);
            deviceInfo.put("network_type", networkType);
            deviceInfo.put("package", packageName);
            deviceInfo.put("device_product", product);
            deviceInfo.put("device_manufacturer", manufacturer);
            deviceInfo.put("device_resolution", resolution);
            deviceInfo.put("sim_type", "");
            deviceInfo.put("emulator", "false");
            deviceInfo.put("device_total_memory", totalMemorySize);
            deviceInfo.put("device_available_memory", freeMemorySize);
            deviceInfo.put("cpu_type", cpuType);
            deviceInfo.put("cpu_name", cpuName);
            deviceInfo.put("sdk_version", "1.6.4");
            deviceInfo.put("language", localLanguage);
            deviceInfo.put("device_id", SystemInformation.avalonDeviceID(SDKContext.app().getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("device info:" + deviceInfo);
        return deviceInfo.toString();
    }

    /**
     * The caller's payInfo object is filled in from the server's order reply and then passed on,
     * so the caller sees these changes.
     */
    public void pay(SSDKPayInfo payInfo) {
        LoadingTool.showProgress(activity);
        SSDKApiImpl.orderFromServer(payInfo, new IApiListener<JSONObject>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingTool.dismiss();
                // Error 22108 reaches the game unchanged; any other server error is reported as
                // code 3.
                if (errorCode == 22108) {
                    listener.onPayResult(errorCode, errorMsg);
                } else
                    listener.onPayResult(3, errorMsg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                LoadingTool.dismiss();
                JSONObject data = response.optJSONObject("data");
                // 连接游戏服务器下单成功后，针对 通道 填充数据
                String cpOrderNo = data.optString("order_id");
                String pay_amount = data.optString("pay_amount");
                String product_id = data.optString("iap_product_id");
                String currency_type = data.optString("currency_type");
                // The notify URL is replaced only when the server sends one; otherwise the
                // caller's value stays.
                if(data.has("supersdk_notify_url")){
                    String supersdkNotifyUrl = data.optString("supersdk_notify_url");
                    payInfo.setNotifyUrl(supersdkNotifyUrl);
                }

                // 游戏侧的业务数据
                JSONObject ext = new JSONObject();
                try {
                    ext.put("order_id", cpOrderNo);
                    ext.put("server_id", payInfo.getServerId());
                    ext.put("role_id", payInfo.getRoleId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                payInfo.setCurrency(currency_type);
                payInfo.setProductId(product_id);
                payInfo.setCpOrderId(cpOrderNo);
                // The amount is cut to a whole number, not rounded: "9.99" becomes "9" and "100.0"
                // becomes "100".
                payInfo.setAmount((int) (Double.parseDouble(pay_amount)) + "");
                payInfo.setExt(ext.toString());
                // startPay runs on the main thread, where it may open the debug dialog or call the
                // channel's pay.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPay(payInfo);
                    }
                });
            }
        });
    }

    public boolean hasUserCenter() {
        LogUtil.log("hasUserCenter...");
        // Without a channel plugin, which includes debug mode, there is never a user center.
        if (channelComponent == null) return false;
        else return channelComponent.channelUserCenterAvailable();
    }

    /**
     * Also called from loginSuccess. Error 22106 reaches the game unchanged, and any other failure
     * becomes CODE_FAILED. On success, the whole server response is sent to the game as a string.
     */
    public void startChannelVerification(JSONObject loginResponse, JSONObject params, JSONObject restoreLoginInfo) {
        LoadingTool.showProgress(activity);
        SSDKApiImpl.loginVerify(loginResponse, params, restoreLoginInfo, new IApiListener<JSONObject>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingTool.dismiss();
                if (errorCode == 22106) {
                    mListener().onLoginResult(errorCode, errorMsg);
                } else {
                    mListener().onLoginResult(SSDKListener.CODE_FAILED, errorMsg);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                LoadingTool.dismiss();
                JSONObject data = response.optJSONObject("data");
                // Overwritten on each successful verification; a missing key leaves an empty
                // string, not null.
                channelSdkUid = data.optString("sdk_uid");
                superSdkUid = data.optString("supersdk_uid");
                superSdkToken = data.optString("supersdk_token");
                mListener().onLoginResult(SSDKListener.CODE_SUCCESS,response.toString());
            }
        });
    }

    private void startPay(SSDKPayInfo payInfo) {
        // 保存为本地待完成订单
        mPayInfo = payInfo;
        PendingOrderManager.instance().push(JSON(0));
        // With no channel plugin, payment is simulated with a dialog that reports through the same
        // success path as a real channel.
        if (channelComponent == null) {
            SSDKDev.debugPayDialog(activity, new SSDKDev.DevPayListener() {
                @Override
                public void payFailed(String errorMsg) {
                    mListener().onPayResult(3,"pay failed:"+errorMsg);
                    // A debug payment that fails removes its saved order at once, unlike a channel
                    // failure in payFailed.
                    PendingOrderManager.instance().pop(mPayInfo.getCpOrderId());
                }

                @Override
                public void paySuccess() {
                    // Empty channel order data is passed, so the saved record keeps blank channel
                    // fields.
                    channelSDKListener.paySuccess(payInfo.getCpOrderId(),"","");
                }
            });
        } else
            channelComponent.pay(payInfo);
    }


    /**
     * Asks the server to confirm a saved order record. On success, the record is removed and the
     * game gets code 1. On failure, the game gets code 3 and the record stays with its check count
     * raised.
     */
    public void startCheckPayResult(JSONObject payJSON) {
        LoadingTool.showProgress(activity);
        SSDKApiImpl.checkOrder(payJSON, new IApiListener<Void>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LoadingTool.dismiss();
                mListener().onPayResult(3, errorMsg);
                int count = PendingOrderManager.instance().getCheckCount(payJSON.optString("order_id"));
                // The pre-increment stores the new count: 2 becomes 3, which makes consumeHandler
                // drop the order at the next init.
                PendingOrderManager.instance().addCheckCount(payJSON.optString("order_id"),++count);
            }

            @Override
            public void onSuccess(Void response) {
                LoadingTool.dismiss();
                // 支付验证通过     清除相关本地数据
                PendingOrderManager.instance().pop(payJSON.optString("order_id"));
                mListener().onPayResult(1, "pay success");
            }
        });
    }

    public void startChannelRealNameRegister() {
        if (channelComponent != null) channelComponent.startChannelRealNameRegister();
    }

    // 是否开启渠道认证
    public boolean realNameRegisterAvailable() {
        // False without a channel plugin, so debug mode never offers channel real-name
        // registration.
        if (channelComponent == null) return false;
        else return channelComponent.realNameRegisterAvailable();
    }

    /**
     * @param type     上报类型
     * @param roleInfo 角色信息
     */
    public void uploadUserData(int type, SSDKRoleInfo roleInfo) {
        // The data is always logged but reaches only the channel plugin; with no plugin, nothing
        // else happens.
        LogUtil.log("uploadUserData type:" + type + ",roleInfo:" + roleInfo);
        if (channelComponent != null) channelComponent.submitRoleInfo(type, roleInfo);
    }

    public String getChannelSdkUid() {
        return channelSdkUid;
    }

    public String getSuperSdkUid() {
        return superSdkUid;
    }

    public String getSuperSdkToken() {
        return superSdkToken;
    }

    /**
     * Replaces the token from login verification; later pending-order records from JSON use the
     * new value.
     */
    public void setSuperSdkToken(String superSdkToken) {
        this.superSdkToken = superSdkToken;
    }

    public String currentChannel(){
        // Debug mode reports a fixed channel ID because no channel info is loaded.
        if(CommonUtil.isDebugMode(activity)) return "3000";
        return PluginManager.getInstance().getChannelInfo().getChannelID();
    }

    public void queryRealNameInfo(){
        if(channelComponent != null)
            channelComponent.queryRealNameInfo();
    }

    /**
     * Builds the saved pending-order record from mPayInfo and the current login session, so
     * mPayInfo must be set first. order_id holds the game order ID, which is the key the
     * pending-order lookups, updates and removals use.
     */
    public JSONObject JSON(int payStatus) {
        JSONObject payJSON = new JSONObject();
        try {
            payJSON.put("order_id", mPayInfo.getCpOrderId());
            // Stays empty until paySuccess stores the channel order data.
            payJSON.put("sdk_order_id", "");
            payJSON.put("order_amount" ,mPayInfo.getAmount());
            payJSON.put("game_uid", mPayInfo.getGameUid());
            payJSON.put("server_id", mPayInfo.getServerId());
            payJSON.put("product_id", mPayInfo.getSsdkProductId());
            payJSON.put("role_id", mPayInfo.getRoleId());
            payJSON.put("role_name", mPayInfo.getRoleName());
            payJSON.put("role_grade", mPayInfo.getRoleLevel());
            payJSON.put("role_balance", mPayInfo.getRoleBalance());
            payJSON.put("app_data",mPayInfo.getExt());
            payJSON.put("pay_status", payStatus);
            payJSON.put("supersdk_uid", superSdkUid);
            payJSON.put("supersdk_token",superSdkToken);
            payJSON.put("pay_check_count",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payJSON;
    }

    public void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.log("onRequestPermissionsResult");
        if(channelComponent != null)
            channelComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission plugin receives the result whether or not a channel plugin exists.
        SSDKPermission.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.log("onNewIntent");
        if (channelComponent != null)
            channelComponent.onNewIntent(intent);
        // The link plugin always sees the new intent, after the channel plugin.
        SSDKLink.link().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.log("onConfigurationChanged");
        if (channelComponent != null)
            channelComponent.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("onActivityResult");
        if (channelComponent != null)
            channelComponent.onActivityResult(requestCode, resultCode, data);
        // The permission and share plugins always receive the result, after the channel plugin.
        SSDKPermission.getInstance().onActivityResult(requestCode,resultCode,data);
        SSDKShare.shareInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void onDestroy() {
        LogUtil.log("onDestroy");
        if(channelComponent != null)
            channelComponent.onDestroy();
        // The share plugin is cleaned up even without a channel plugin.
        SSDKShare.shareInstance().onDestroy();
    }

    public void onStop() {
        LogUtil.log("onStop");
        if (channelComponent != null) {
            channelComponent.onStop();
        }
    }

    public void onPause() {
        LogUtil.log("onPause");
        if (channelComponent != null)
            channelComponent.onPause();
        // Push pause and resume are passed on in every mode.
        SSDKPush.singleTon().onPause();
    }

    public void onResume() {
        LogUtil.log("onResume");
        if (channelComponent != null)
            channelComponent.onResume();
        SSDKPush.singleTon().onResume();
    }

    public void onRestart() {
        LogUtil.log("onRestart");
        if (channelComponent != null) {
            channelComponent.onRestart();
        }

    }

    public void onStart() {
        LogUtil.log("onStart");
        if (channelComponent != null) {
            channelComponent.onStart();
        }
    }

    public boolean channelHasExitWindow(){
        LogUtil.log("channelHasExitWindow...");
        // Without a channel plugin, the game is told no channel exit window exists.
        return channelComponent == null ? false : channelComponent.channelHasExitWindow();
    }

    public void exitGame() {
        LogUtil.log("exitGame...");
        // Without a channel plugin, the game's own exit callback runs directly.
        if (channelComponent == null) {
            listener.exit();
        } else
            channelComponent.exit();
    }

    public void showChannelUserCenter() {
        LogUtil.log("showChannelUserCenter...");
        if (channelComponent != null)
            channelComponent.showChannelUserCenter();
    }


    /**
     * Before init, the handler is null and the activity is used; if both are null, the runnable is
     * dropped with no error.
     */
    public void runOnMainThread(Runnable runnable) {
        if(mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The JVM creates sInstance the first time platform() touches this holder, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingleTonHelper {
        private static final SSDKPlatform sInstance = new SSDKPlatform();
    }

    public static SSDKPlatform platform() {
        return SingleTonHelper.sInstance;
    }

    public Activity mActivity() {
        return activity;
    }

    public void setSDKListener(SSDKListener listener) {
        this.listener = listener;
    }

    private SSDKPlatform() {
    }

    public SSDKListener mListener() {
        return this.listener;
    }

    public ChannelLoginPayListener mChannelListener() {
        return channelSDKListener;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public void requestSinglePermission(String json) {
        // If the JSON cannot be parsed, the request still goes out with group 0 and empty
        // messages.
        JSONObject jsonObject = null;
        int group_id = 0;
        String message1 = "",message2 ="";
        try {
            jsonObject = new JSONObject(json);
            group_id = jsonObject.optInt("group_id");
            message1 = jsonObject.optString("message1");
            message2 = jsonObject.optString("message2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The permission plugin's result is turned into CODE_SUCCESS or CODE_FAILED on the game
        // listener.
        SSDKPermission.getInstance().requestSinglePermission(group_id, message1, message2, new IPermissionListener() {
            @Override
            public void failed() {
                mListener().onRequestPermissionResult(SSDKListener.CODE_FAILED,"用户拒绝授权");
            }

            @Override
            public void success() {
                mListener().onRequestPermissionResult(SSDKListener.CODE_SUCCESS,"success");
            }
        });
    }

    public void queryAllProductLocalInfo(String json) {
        // Debug mode always answers with a failure; outside debug mode, with no channel plugin,
        // the game gets no answer.
        if(CommonUtil.isDebugMode(activity)) {
            listener.onQueryProductResult(SSDKListener.CODE_FAILED,"not support");
            return;
        }
        if(channelComponent != null)
            channelComponent.queryLocalProductInfo(json);
    }

    public boolean queryAntiAddiction() {
        // False without a channel plugin.
        return channelComponent == null ? false : channelComponent.queryAntiAddiction();
    }

}
