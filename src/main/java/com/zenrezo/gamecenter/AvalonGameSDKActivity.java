/*
 * Bridges a Unity game and a channel SDK platform. Unity calls the public methods, mostly with a
 * JSON string. Results go back through sendMessageToUnity(method, code, msg, data), where 0 means
 * success, -1 failure and -2 cancel. onCreate registers ssdkListener and the reward-ad listener
 * before platform.init, then fetches server switches that later steer pay dialogs and product
 * lookups. Role and server fields stored by createRole, sdkRoleEnterGame and levelUP are reused by
 * payChannel. A successful login binds AvalonOnlineService to enforce play-time limits, and logout
 * or onDestroy unbinds it.
 */
package com.zenrezo.gamecenter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenrezo.component.permission.callback.PermissionListener;
import com.zenrezo.component.permission.helper.APSManager;
import com.zenrezo.component.permission.helper.PConst;
import com.zenrezo.component.permission.helper.PTool;
import com.zenrezo.gamecenter.anti.AntiTimeExitDialog;
import com.zenrezo.gamecenter.anti.AntiTimeNoticeDialog;
import com.zenrezo.gamecenter.anti.AvalonOnlineService;
import com.zenrezo.gamecenter.communicate.NativeInvoker;
import com.zenrezo.gamecenter.notch.HwNotchUtils;
import com.zenrezo.gamecenter.notch.MeizuNotchUtils;
import com.zenrezo.gamecenter.notch.NotchUtils;
import com.zenrezo.gamecenter.notch.OppoNotchUtils;
import com.zenrezo.gamecenter.notch.RomUtils;
import com.zenrezo.gamecenter.notch.VivoNotchUtils;
import com.zenrezo.gamecenter.notch.XiaomiNotchUtils;
import com.zenrezo.gamecenter.utils.ResUtil;
import com.zenrezo.ssdk.interf.IPlatformShareListener;
import com.zenrezo.ssdk.interf.IRewardVideoAdListener;
import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.net.IApiListener;
import com.zenrezo.ssdk.net.SSDKApiImpl;
import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRealNameInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.param.SSDKShareParam;
import com.zenrezo.ssdk.param.SSDKSkuModel;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.impl.SSDKAdvertising;
import com.zenrezo.ssdk.plugin.impl.SSDKAnalytics;
import com.zenrezo.ssdk.plugin.impl.SSDKCustomer;
import com.zenrezo.ssdk.plugin.impl.SSDKPush;
import com.zenrezo.ssdk.plugin.impl.SSDKSecurityContent;
import com.zenrezo.ssdk.plugin.impl.SSDKShare;
import com.zenrezo.ssdk.tools.CPSChannel;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.ManifestMetaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvalonGameSDKActivity extends AvalonGameBaseActivity {

    /**
     * Assigned in onCreate; every forwarding method and lifecycle override dereferences it, so
     * none of them may run before onCreate.
     */
    private SSDKPlatform platform;
    /**
     * Filled from the is_pay_error_tips switch. When true, pay success and ordinary pay failures
     * are shown in a dialog first, and Unity hears about them only when the dialog is clicked.
     */
    private boolean showSDKPayErrorDialog = false;
    /**
     * The last request passed to platform.pay, kept so onPayResult can hand it to analytics. If a
     * second payChannel call comes before the first result, analytics receives the later request.
     */
    private SSDKPayInfo sdkPayInfo;

    /**
     * Filled from the iap_search switch; handleSkuInfo uses it to choose between a server lookup
     * of channel product ids and the plain default list.
     */
    private boolean iapSearchSupportFlag = false;//搜索开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = SSDKPlatform.platform();
        // Both listeners are set before init so that the init result, and any later login or pay
        // result, reaches ssdkListener.
        platform.setSDKListener(ssdkListener);
        SSDKAdvertising.advertising().setRewardVideoAdListener(rewardVideoAdListener);
        platform.init(mActivity);
        //查询开关
        SSDKApiImpl.querySwitch(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Each switch is read only when its key is present, so a missing key or a failed
                // query (onFailed does nothing) leaves the field defaults of false in place.
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson.has("is_pay_error_tips")) {
                    try {
                        showSDKPayErrorDialog = dataJson.getBoolean("is_pay_error_tips");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (dataJson.has("client_debug_mode")) {
                    try {
                        // LogUtil.debug is a static flag, so this server switch turns SDK logging
                        // on or off for the whole process, not just this activity.
                        LogUtil.debug = dataJson.getBoolean("client_debug_mode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (dataJson.has("iap_search")) {
                    try {
                        iapSearchSupportFlag = dataJson.getBoolean("iap_search");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
        // Analytics gets its onCreate after platform.init has been started; its onInitSuccess
        // comes later from onInitResult.
        SSDKAnalytics.analytics().onCreate();
    }

    /**
     * Maps every platform callback to a Unity message. Codes are compared with CODE_SUCCESS,
     * CODE_CANCEL and CODE_FAILED, plus two literal platform codes (22106 for login, 22108 for
     * pay) that open a blocking dialog instead of reporting straight away.
     */
    private SSDKListener ssdkListener = new SSDKListener() {
        @Override
        public void onInitResult(int code, String msg) {
            LogUtil.log("init result:" + code);
            if (code == CODE_SUCCESS) {
                SSDKAnalytics.analytics().onInitSuccess();
            } else if(isDebugMode()){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInitErrorDialog();
                    }
                });
            }
        }

        @Override
        public void onLoginResult(int code, String msg) {
            LogUtil.log("GameSDKActivity onLoginResult:" + msg);
            if (code == CODE_SUCCESS) {
                // Created outside the try so that the success message below is still sent if
                // parsing fails part way, carrying whatever fields were put before the exception.
                JSONObject loginJson = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // A reply without an extra object is read as one with no fields.
                    JSONObject extJson = jsonObject.optJSONObject("extra") != null ? jsonObject.optJSONObject("extra") : new JSONObject();
                    String suid = dataJson.optString("supersdk_uid");
                    String stoken = dataJson.optString("supersdk_token");
                    // new_user is true only when its value is true (a boolean or the text "true").
                    // It is sent as the string "true" or "false", not as a JSON boolean.
                    boolean isNewUser = extJson.optBoolean("new_user");
                    // These three keys are written first, and the copy loop below skips any key
                    // already present. So if extra also holds new_user or supersdk_uid, the values
                    // set here win. Example: extra {"new_user":"true","vip":"2"} yields new_user
                    // "true" and vip "2".
                    loginJson.put("supersdk_token", stoken);
                    loginJson.put("supersdk_uid", suid);
                    // Stored as the text "true" or "false", not as a JSON boolean.
                    loginJson.put("new_user", "" + isNewUser);
                    Iterator<String> keys = extJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every extra value is copied as its string form, so the number 3 in extra
                        // reaches Unity as "3".
                        String value = extJson.optString(key);
                        if (!loginJson.has(key)) {
                            loginJson.put(key, value);
                        }
                    }
                    // A non-empty anti_msg opens a notice dialog whose click does nothing; login
                    // still proceeds and Unity still gets its success message.
                    if(dataJson.has("anti_msg")){
                        final String tipContent = dataJson.optString("anti_msg");
                        if(!TextUtils.isEmpty(tipContent)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSDKLimitDialog(tipContent, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                    // Defaults when extra lacks a key: -1 remaining time, switch off, 10 as the
                    // interval. Example: extra {"residue_times":600} starts the service with 600,
                    // false and 10.
                    long residueTime = extJson.has("residue_times") ? extJson.optLong("residue_times") : -1;
                    boolean antiSwitch = extJson.has("anti_heartbeat_switch") ? extJson.optBoolean("anti_heartbeat_switch") : false;//防沉迷开启
                    int antiTime = extJson.has("anti_heartbeat_interval") ? extJson.optInt("anti_heartbeat_interval") : 10;//防沉迷心跳间隔
                    // startAntiTimeService unbinds any earlier binding first, so repeated logins
                    // leave one bound service.
                    startAntiTimeService(residueTime, antiSwitch, antiTime);
                    SSDKAnalytics.analytics().onLogin(suid,isNewUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so a JSONException still produces a success code 0.
                sendMessageToUnity("loginThree", 0, "success", loginJson.toString());
            } else if (code == CODE_CANCEL) {
                sendMessageToUnity("loginThree", -2, "cancel", "");
            } else if (code == CODE_FAILED) {
                sendMessageToUnity("loginThree", -1, msg, "");
            } else if(code == 22106){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSDKLimitDialog(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(platform!=null)
                                    platform.logout();
                                else
                                    sendMessageToUnity("logout",0,"","");
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onLogout(int code, String msg) {
            if (code == CODE_SUCCESS) {
                // On success the customer service session is closed and the play-time service is
                // unbound before Unity is told.
                SSDKCustomer.customer().userLogout();
                stopAntiService();
                sendMessageToUnity("logout", 0, "success", "");
            } else {
                sendMessageToUnity("logout", -1, msg, "");
            }
        }

        @Override
        public void onPayResult(int code, String msg) {
            if (code == CODE_SUCCESS) {
                // With the dialog switch on, the buy success reaches Unity only when the dialog is
                // clicked, while the analytics purchase below is recorded at once.
                if (showSDKPayErrorDialog) {
                    LogUtil.log("show supersdk pay dialog....");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSDKLimitDialog(getString(ResUtil.getStringId(mActivity,"avl_string_pay_success")), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendMessageToUnity("buy", 0, "success", "");
                                }
                            });
                        }
                    });

                } else {
                    sendMessageToUnity("buy", 0, "success", "");
                }
                // Uses the request saved by the latest payChannel; if pay was started some other
                // way it may be null or stale.
                SSDKAnalytics.analytics().onPurchase(sdkPayInfo);
            } else if (code == CODE_CANCEL) {
                sendMessageToUnity("buy", -2, "cancel", "");
            } else if(code == 22108){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSDKLimitDialog(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendMessageToUnity("buy",-1,msg,"");
                            }
                        });
                    }
                });
            }else {
                // Other failure codes, CODE_FAILED included, go straight to Unity unless the
                // dialog switch is on.
                if (!showSDKPayErrorDialog) {
                    sendMessageToUnity("buy", -1, msg, "");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSDKLimitDialog(msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendMessageToUnity("buy", -1, msg, "");
                                }
                            });
                        }
                    });
                }
            }

        }

        @Override
        public void onQueryProductResult(int code, String msg) {
            // On success (1) msg carries the product data; otherwise it says why there is none.
            if (code == CODE_SUCCESS) {
                sendMessageToUnity("sdkIAPDetail", 0, "success", msg);
            } else {
                sendMessageToUnity("sdkIAPDetail", -1, msg, "");
            }
        }

        @Override
        public void onShareResult(int code, String msg) {
            if (code == CODE_SUCCESS) {
                sendMessageToUnity("share", 0, "share success", "");
            } else {
                sendMessageToUnity("share", -1, msg, "");
            }
        }

        @Override
        public void onLinkMessage(HashMap<String, String> map) {
            // The link parameters are delivered 2000 ms later on the main looper; a null map is
            // dropped without any message.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (map != null) {
                        // Each map entry becomes a string field, e.g. {"code":"abc"} is sent as
                        // the data of linkResult.
                        JSONObject object = new JSONObject(map);
                        LogUtil.log("game link param =" + object.toString());
                        sendMessageToUnity("linkResult", 0, "", object.toString());
                    }
                }
            }, 2000);
        }

        @Override
        public void exit() {
            // The whole process is killed straight after finish.
            mActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void onRealNameResult(int i, SSDKRealNameInfo ssdkRealNameInfo) {
        }

        @Override
        public void onQueryRealNameResult(int i, SSDKRealNameInfo ssdkRealNameInfo) {
        }

        @Override
        public void onRequestPermissionResult(int i, String s) {
            if (i == CODE_SUCCESS) {
                sendMessageToUnity("obtainPermission", 0, "permission success", "");
            } else {
                sendMessageToUnity("obtainPermission", -1, s, "");
            }
        }
        @Override
        public void onSecurityContentComplete(int code, String context) {
            LogUtil.log("收到敏感词检测结果code="+code+" msg:"+context);
            if(code==CODE_SUCCESS){
                JSONObject resJSON = new JSONObject();
                try {
                    resJSON.put("content",context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the checked text is both the message and the content field of the
                // data JSON.
                sendMessageToUnity("checkWordsIllegal",0,context,resJSON.toString());
            }else{
                sendMessageToUnity("checkWordsIllegal",-1,context,"");
            }
        }
    };

    /**
     * Retrying calls init again, whose result comes back through onInitResult and can reopen this
     * dialog on another failure.
     */
    private void showInitErrorDialog() {
        new AlertDialog.Builder(mActivity).setMessage("这是初始化失败弹窗")
                .setPositiveButton("关闭游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("重新初始化", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform.init(mActivity);
                    }
                }).show();
    }

    public void loginChannel() {
        // The outcome arrives in ssdkListener.onLoginResult as a loginThree message.
        platform.login();
    }

    public void logoutChannel() {
        // The outcome arrives in ssdkListener.onLogout.
        platform.logout();
    }

    /**
     * Reads a Unity purchase request and starts the channel payment. Bad JSON, or a product_count
     * that is not an int, is answered with buy -1.
     */
    public void payChannel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String gameUID = object.optString("game_uid");
            String productId = object.optString("product_id");
            String productName = object.optString("product_name");
            String productOrderId = object.optString("product_order_id");
            String rate = object.optString("product_rate");
            String productExt = object.optString("product_ext");
            String notifyUrl = object.optString("notify_url");
            String payGameServerType = object.optString("pay_env_type");

            String productCount = object.optString("product_count");
            // product_count is text that must parse as an int: "2" gives 2, while "", "2.0" or a
            // missing key throw NumberFormatException, which is caught below and answered with buy
            // -1.
            int count = Integer.parseInt(productCount);
            // These role and server fields are stored on the activity and overwrite what
            // sdkRoleEnterGame or createRole stored, so later levelUP and pay calls see them.
            serverId = object.optString("server_id");
            serverName = object.optString("server_name");
            roleId = object.optString("role_id");
            roleName = object.optString("role_name");
            roleLevel = object.optString("role_level");
            roleBalance = object.optString("role_balance");
            SSDKPayInfo payInfo = new SSDKPayInfo();
            payInfo.setGameUid(gameUID);
            payInfo.setSsdkProductId(productId);//设置sdk计费点id
            payInfo.setProductId(productId);//cp配置的计费id
            payInfo.setProductName(productName);
            // The description is filled with the product name; the request JSON carries no
            // separate description.
            payInfo.setProductDesc(productName);
            payInfo.setCount(count);
            payInfo.setCpOrderId(productOrderId);
            payInfo.setExt(productExt);
            payInfo.setRate(rate);
            payInfo.setServerId(serverId);
            payInfo.setServerName(serverName);
            payInfo.setRoleId(roleId);
            payInfo.setRoleName(roleName);
            payInfo.setRoleLevel(roleLevel);
            // roleVip is not read from the pay JSON; it holds the value from the last createRole
            // ("0") or sdkRoleEnterGame.
            payInfo.setRoleVipLevel(roleVip);
            payInfo.setRoleBalance(roleBalance);
            payInfo.setNotifyUrl(notifyUrl);
            payInfo.setPayGameServerType(payGameServerType);
            LogUtil.log("gamesdk pay info:" + payInfo.toString());
            // Saved before pay so onPayResult can give the same request to analytics.
            sdkPayInfo = payInfo;
            platform.pay(payInfo);
        } catch (JSONException | NumberFormatException e) {
            sendMessageToUnity("buy", -1, e.getMessage(), "");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are passed to the platform after the base class has handled them.
        platform.onConfigurationChanged(newConfig);
    }

    public void getDeviceInfo() {
        String deviceInfo = platform.parseDeviceInfo();
        // The platform's device info is sent as-is, always with code 0.
        sendMessageToUnity("currentDeviceInfo", 0, "success", deviceInfo);
    }

    /**
     * 生成 url?key=value&key1=value1，active_url 以外的键作为参数
     * @param json
     */
    public void produceLinkURL(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String originURL = jsonObject.optString("active_url");
            if(originURL.endsWith("/")){
                originURL = originURL.substring(0,originURL.length()-1);
            }
            StringBuilder params = new StringBuilder();//?key=value&key1=value1
            Iterator<String> keys = jsonObject.keys();
            // Each other key adds "key=value&", and the substring below drops the last character.
            // That is the trailing "&", or the lone "?" when active_url is the only key. Example:
            // {"active_url":"u/","id":7} gives "u?id=7", and {"active_url":"u"} gives "u".
            params.append("?");
            while (keys.hasNext()){
                String key = keys.next();
                if(TextUtils.equals(key,"active_url"))
                    continue;
                // get returns the raw value, so numbers appear as-is and a nested object appears
                // as its JSON text.
                Object value = jsonObject.get(key);
                params.append(key);
                params.append("=");
                params.append(value);
                params.append("&");
            }
            String result = originURL + params.substring(0,params.length()-1);
            LogUtil.log("result = "+result);
            JSONObject sendJSON = new JSONObject();
            sendJSON.put("active_url",result);
            sendMessageToUnity("buildLinkURL",0,"",sendJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessageToUnity("buildLinkURL",-1,"param error:"+json,"");
        }
    }

    /**
     * 展示激励视频广告
     * @param json
     */
    public void openRewardVideoAd(String json) {
        try {
            JSONObject adJSON = new JSONObject(json);
            // Bad JSON is only logged; Unity gets no playRewardVideoAd message in that case.
            SSDKAdvertising.advertising().showRewardVideoAd(adJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测广告状态
     */
    public void isRewardADReady() {
        LogUtil.log("广告状态:" + SSDKAdvertising.advertising().isReady());
        int code = 0;
        String msg = "ready";
        // When not ready, a load is started and -1 is reported. Once the load succeeds, onLoaded
        // sends checkRewardAdStatus 0, so Unity can receive -1 first and 0 later.
        if (!SSDKAdvertising.advertising().isReady()) {
            SSDKAdvertising.advertising().loadAdOnly();
            code = -1;
            msg = "not ready";
        }
        sendMessageToUnity("checkRewardAdStatus", code, msg, "");
    }

    /**
     * Only onLoaded, onReward and onSkip reach Unity; clicks, shows, closes and failures are just
     * logged.
     */
    private IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onLoaded() {
            LogUtil.log("加载成功onLoaded");
            // Reports readiness on the status channel used by isRewardADReady, with msg
            // "onReward".
            sendMessageToUnity("checkRewardAdStatus", 0, "onReward", "");
        }

        @Override
        public void onClicked() {
            LogUtil.log("广告onClicked...");
        }

        @Override
        public void onShow() {
            LogUtil.log("广告成功展示onShow...");
        }

        @Override
        public void onReward() {
            LogUtil.log("发奖励onReward...");
            // The reward is reported on playRewardVideoAd; a skipped ad reports -1 on the same
            // method.
            sendMessageToUnity("playRewardVideoAd", 0, "onReward", "");

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onFailed(int code, String msg) {
            LogUtil.log("广告加载失败onFailed...code=" + code + "  msg:" + msg);
        }

        @Override
        public void onSkip() {
            sendMessageToUnity("playRewardVideoAd", -1, "onSkip", "");
        }

    };

    /**
     * 根据自己获取的sku列表请求官方列表
     *
     * @param skuList
     */
    public void exchangeAvalonIAPList(final List<SSDKSkuModel> skuList) {
        // Ids are joined with commas and deleteCharAt removes the last one, so models with ids a
        // and b give "a,b".
        StringBuilder sb = new StringBuilder();
        for (SSDKSkuModel skuModel : skuList) {
            sb.append(skuModel.getProductId());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        SSDKApiImpl.getChannelIAPList(sb.toString(), new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleAPIData(jsonObject, skuList);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil.log("获取本地化商品失败，返回默认:" + code + "  msg:" + msg);
                // A failed lookup is still reported with code 0 and the default product list, so
                // Unity receives products either way.
                sendMessageToUnity("sdkIAPDetail", 0, "", buildDefaultProductList(skuList));
            }
        });
    }

    /**
     * 查询所有的本地化商品信息
     *
     * @param json 必须是json
     */
    public void localProductInfoQuery(String json) {
        LogUtil.log("local product json:" + json);
        // The JSON is handed to the platform unchanged.
        platform.queryAllProductLocalInfo(json);
    }

    protected void getSpecifySkus(String productJSON) {
        LogUtil.log("getSpecifySkus json=" + productJSON);
        // query becomes true when the input is empty, unparsable, an empty object, or lacks
        // product_list. Example: "{}" gives query true with an empty list string, while
        // {"product_list":["p1"]} gives query false with the text ["p1"].
        boolean query = false;
        JSONObject paramJSON;
        JSONObject productJson;
        if (TextUtils.isEmpty(productJSON)) {
            paramJSON = new JSONObject();
            query = true;
        } else {
            try {
                productJson = new JSONObject(productJSON);
            } catch (JSONException e) {
                query = true;
                productJson = new JSONObject();
            }
            paramJSON = productJson;
        }
        if (paramJSON.length() == 0) {
            query = true;
        } else {
            if (!paramJSON.has("product_list")) {
                query = true;
            }
        }
        // product_list is passed on as text; optString yields "" when it is absent.
        String str = paramJSON.optString("product_list");
        LogUtil.log("arrStr=" + str);
        SSDKApiImpl.getSkuListDetail(query, str, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleSkuInfo(jsonObject);
            }

            @Override
            public void onFailed(int i, String s) {
                // The failure text from the API is forwarded as the message.
                sendMessageToUnity("sdkIAPDetail", -1, s, "");
            }
        });
    }

    public void channelIdentify() {
        LogUtil.log("channelIdentify:");
        JSONObject console = new JSONObject();
        try {
            // Gathers channel, package name, SDK environment from the manifest and CPS channel
            // into one object for getSDKRealChannel.
            console.put("sdk_channel", platform.currentChannel());
            console.put("package_name", getPackageName());
            console.put("apk_environment", ManifestMetaHelper.parseSDKEnvironment(this));
            console.put("cps_channel", CPSChannel.read(this));
            sendMessageToUnity("getSDKRealChannel", 0, "", console.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void channelHasExistWindow() {
        LogUtil.log("channelHasExistWindow:");
        int code;
        String msg;
        // -1 means the channel has its own exit window, and 0 means it has none.
        if (platform.channelHasExitWindow()) {
            code = -1;
            msg = "渠道有退出框";
        } else {
            code = 0;
            msg = "渠道没有退出框";
        }
        sendMessageToUnity("showGameExitWindow", code, msg, "");
    }

    /**
     * Wraps every model's toJSON in {"product_list":[...]}, the shape used for sdkIAPDetail data.
     */
    private String buildDefaultProductList(List<SSDKSkuModel> skuList) {
        JSONArray arrayJSON = new JSONArray();
        JSONObject resJson = new JSONObject();
        for (SSDKSkuModel ssdkSkuModel : skuList) {
            arrayJSON.put(ssdkSkuModel.toJSON());
        }
        try {
            resJson.put("product_list", arrayJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resJson.toString();
    }

    private void handleAPIData(JSONObject data, List<SSDKSkuModel> skuList) {
        // A missing or empty data array falls back to the default list with code 0.
        JSONArray array = data.optJSONArray("data");
        if (array == null || array.length() == 0) {
            sendMessageToUnity("sdkIAPDetail", 0, "", buildDefaultProductList(skuList));
        } else {
            // Keyed by product id, so when two models share an id only the later one survives.
            Map<String, JSONObject> skuMap = new HashMap<>();
            for (SSDKSkuModel ssdkSkuModel : skuList) {
                skuMap.put(ssdkSkuModel.getProductId(), ssdkSkuModel.toJSON());
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJSON = array.optJSONObject(i);
                String superProductId = itemJSON.optString("superProductId");
                String productId = itemJSON.optString("channelProductId");
                // Items whose superProductId matches no model are ignored, and models with no
                // match go on without platform_iap_id.
                if (skuMap.containsKey(superProductId)) {
                    JSONObject skuJSON = skuMap.get(superProductId);
                    try {
                        skuJSON.put("platform_iap_id", productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray resArr = new JSONArray();
            // Values come out in HashMap order, which may differ from the order of skuList.
            for (JSONObject jsonObject : skuMap.values()) {
                resArr.put(jsonObject);
            }
            LogUtil.log("参数:" + resArr.toString());
            // This branch sends nothing to Unity directly; it passes the merged list to the same
            // platform call that localProductInfoQuery uses.
            platform.queryAllProductLocalInfo(resArr.toString());
        }
    }

    private void handleSkuInfo(JSONObject resData) {
        try {
            JSONObject data = resData.optJSONObject("data");
            // sdk_pis holds the array as JSON text, which is parsed again here; text that is not
            // an array throws and is reported below.
            String skuStr = data.optString("sdk_pis");
            JSONArray array = new JSONArray(skuStr);
            if (array.length() == 0) {
                sendMessageToUnity("sdkIAPDetail", -1, "获取失败", "");
            } else {
                List<SSDKSkuModel> skuList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject skuJSON = array.optJSONObject(i);
                    SSDKSkuModel skuModel = SSDKSkuModel.create(skuJSON);
                    skuList.add(skuModel);
                }
                // The iap_search switch decides whether the server is asked for channel product
                // ids before the list is used.
                if (iapSearchSupportFlag) {
                    exchangeAvalonIAPList(skuList);
                } else {
                    sendMessageToUnity("sdkIAPDetail", 0, "", buildDefaultProductList(skuList));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessageToUnity("sdkIAPDetail", -1, "JSON异常,获取失败", "");
        }
    }

    /**
     * 是否是全面屏
     */
    public void hasNotchInScreen() {
        // Vendor checks run in this order, and the first vendor that reports a notch decides the
        // height. Huawei reports the second element of its notch size, Vivo and Oppo the status
        // bar height, and Xiaomi and Meizu their notch height.
        if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {
            LogUtil.log("huawei has notch");
            sendNotchMsg(true, HwNotchUtils.getNotchSize(this)[1]);
        } else if (RomUtils.isVivo() && VivoNotchUtils.hasNotch(this)) {
            LogUtil.log("vivo has notch");
            sendNotchMsg(true, NotchUtils.getStatusBarHeight(this));
        } else if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(this)) {
            LogUtil.log("oppo has notch");
            sendNotchMsg(true, NotchUtils.getStatusBarHeight(this));
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
            LogUtil.log("xiaomi has notch");
            sendNotchMsg(true, XiaomiNotchUtils.getNotchHeight(this));
        } else if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(this)) {
            LogUtil.log("meizu has notch");
            sendNotchMsg(true, MeizuNotchUtils.getNotchHeight(this));
        } else {
            // On API 28 and up a display cutout with bounding rects counts as a notch, and its
            // safe top inset is sent. Every other path sends false with the status bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        if (cutout.getBoundingRects() != null) {
                            sendNotchMsg(true, cutout.getSafeInsetTop());
                        } else {
                            LogUtil.log("android p no notch");
                            sendNotchMsg(false, NotchUtils.getStatusBarHeight(this));
                        }
                    } else {
                        LogUtil.log("android p no notch");
                        sendNotchMsg(false, NotchUtils.getStatusBarHeight(this));
                    }
                } else {
                    LogUtil.log("android p no notch");
                    sendNotchMsg(false, NotchUtils.getStatusBarHeight(this));
                }
            } else {
                sendNotchMsg(false, NotchUtils.getStatusBarHeight(this));
            }
        }
    }

    private void sendNotchMsg(boolean hasNotch, int statusBarHeight) {
        // Always sends code 0; when notch_status is false, status_bar_height still carries the
        // status bar height.
        String model = RomUtils.getRomInfo().getName();
        LogUtil.log("name==" + model);
        JSONObject result = new JSONObject();
        try {
            result.put("notch_status", hasNotch);
            result.put("device_model", model);
            result.put("status_bar_height", statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToUnity("currentDeviceNotchStatus", 0, "", result.toString());
    }

    //创建角色
    public void createRole(String rolePara) {
        LogUtil.log("create role:" + rolePara);
        try {
            JSONObject jsonObject = new JSONObject(rolePara);
            String server_id = jsonObject.optString("server_id");
            String server_name = jsonObject.optString("server_name");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            String role_level = jsonObject.optString("role_level");
            String role_create_time = jsonObject.optString("role_create_time");
            // A new role starts with balance and VIP level "0", whatever the JSON holds.
            roleId = role_id;
            roleName = role_name;
            roleLevel = role_level;
            roleBalance = "0";
            roleCreateTime = role_create_time;
            roleVip = "0";
            serverId = server_id;
            serverName = server_name;
            // Type 1 selects the create-role analytics event and upload.
            setSDKRoleData(1, role_id, role_name, role_level, "0", server_id, server_name, role_create_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void levelUP(String rolePra) {
        LogUtil.log("levelUP role:" + rolePra);
        try {
            // Only the level is read; every other field comes from the last createRole or
            // sdkRoleEnterGame.
            roleLevel = new JSONObject(rolePra).optString("role_level");
            setSDKRoleData(3, roleId, roleName, roleLevel, roleVip, serverId, serverName, roleCreateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sdkRoleEnterGame(String rolePara) {
        LogUtil.log("roleEnterGame role:" + rolePara);
        try {
            JSONObject jsonObject = new JSONObject(rolePara);
            String server_id = jsonObject.optString("server_id");
            String server_name = jsonObject.optString("server_name");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            String role_level = jsonObject.optString("role_level");
            String role_vip = jsonObject.optString("role_vip");
            String role_balance = jsonObject.optString("role_balance");
            String role_create_time = jsonObject.optString("role_create_time");
            roleId = role_id;
            roleName = role_name;
            roleLevel = role_level;
            roleBalance = role_balance;
            roleCreateTime = role_create_time;
            roleVip = role_vip;
            serverId = server_id;
            serverName = server_name;
            // Type 2 selects the enter-game analytics event and upload.
            setSDKRoleData(2, role_id, role_name, role_level, role_vip, server_id, server_name, role_create_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    protected void initChannelSDK(){
        // Reports init success at once without calling the platform; the real init result goes
        // through onInitResult.
        sendMessageToUnity("setUpSDK",0,"init success","");
    }
    protected void checkWordsPluginExists() {
        // 0 when the security-content plugin exists, and -1 when it does not.
        sendMessageToUnity("isWordCheckAvailable",SSDKSecurityContent.getInstance().exists()?0:-1,"","");
    }
    protected void sdkCheckSecurityContent(String paramJSON){
        LogUtil.log("sdkCheckSecurityContent paramJSON:"+paramJSON);
        try {
            JSONObject jsonObject = new JSONObject(paramJSON);
            // The check result comes back through ssdkListener.onSecurityContentComplete as
            // checkWordsIllegal.
            SSDKSecurityContent.getInstance().checkSecurityContent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("eeee:"+e.getMessage());
        }
    }

    // logRole: 1 创建角色, 2 进入游戏, 3 升级
    private void setSDKRoleData(int logRole, String role_id, String role_name, String role_level,
                                String role_vip, String server_id, String server_name, String role_create_time) {
        SSDKRoleInfo roleInfo = new SSDKRoleInfo();
        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setRoleLevel(role_level);
        roleInfo.setRoleVipLevel(role_vip);
        // Balance comes from the roleBalance field rather than a parameter, so each caller sets
        // that field before calling.
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleCreateTime(role_create_time);
        roleInfo.setServerId(server_id);
        roleInfo.setServerName(server_name);
        // The party, gender, power and profession fields are filled with fixed placeholder values
        // because Unity sends none of them.
        roleInfo.setFriendList("");
        roleInfo.setPartyId("无");
        roleInfo.setPartyName("无");
        roleInfo.setPartyRoleId("");
        roleInfo.setPartyRoleName("");
        roleInfo.setRoleGender("无");
        roleInfo.setRolePower("0");
        roleInfo.setProfessionId("0");
        roleInfo.setProfessionType("");
        // A type outside 1 to 3 fires no analytics event, but the data is still uploaded below.
        switch (logRole) {
            case 2:
                SSDKAnalytics.analytics().onEnterGame(roleInfo);
                break;
            case 1:
                SSDKAnalytics.analytics().onCreateRole(roleInfo);
                break;
            case 3:
                SSDKAnalytics.analytics().onLevelUp(roleInfo);
                break;

        }
        // The same type number goes to the platform upload.
        platform.uploadUserData(logRole, roleInfo);
    }

    public void showCustomerConversion(String extStr) {
        LogUtil.log("showCustomerConversion:" + extStr);
        try {
            JSONObject jsonObject = new JSONObject(extStr);
            // Bad JSON is only logged; the conversation is not opened.
            SSDKCustomer.customer().openCustomerConversation(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void supportDisplay() {
        JSONArray resArray = new JSONArray();
        // Display.Mode needs API 23. From there every supported mode is listed with its refresh
        // rate and mode id, the id that setAppRefreshRate takes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Display.Mode[] supportedModes = defaultDisplay.getSupportedModes();
            for (Display.Mode mode : supportedModes) {
                JSONObject item = new JSONObject();
                try {
                    double refreshRate = mode.getRefreshRate();
                    item.put("refresh_rate", refreshRate);
                    int modeId = mode.getModeId();
                    item.put("mode_id", modeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resArray.put(item);
            }

        } else {
            LogUtil.log("android 6以下...");
            JSONObject mode = new JSONObject();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            // Below API 23 one entry is sent, holding the display's current refresh rate.
            double fps = defaultDisplay.getRefreshRate();
            try {
                mode.put("refresh_rate", fps);
                // Display.Mode comes with API 23, so there is no mode id here; 0 is "no preference".
                mode.put("mode_id", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.log("刷新率:" + mode.toString());
            resArray.put(mode);
        }
        LogUtil.log("refresh rate arr=" + resArray.toString());
        sendMessageToUnity("queryAppRefreshRate", 0, "", resArray.toString());
    }

    public void setAppRefreshRate(String modeJSON) {
        LogUtil.log("setAppRefreshRate jsonData:" + modeJSON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                JSONObject jsonObject = new JSONObject(modeJSON);
                // A missing mode_id gives 0. The choice is applied through preferredDisplayModeId
                // on the window; Unity gets no reply, and below API 23 nothing happens.
                int mode_id = jsonObject.optInt("mode_id");
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.preferredDisplayModeId = mode_id;
                getWindow().setAttributes(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void userCenterExists() {
        // 0 when the platform has a user center, and -1 otherwise.
        sendMessageToUnity("checkSDKUserCenterAvailable", platform.hasUserCenter() ? 0 : -1, "", "");
    }

    public void openChannelUserCenter() {
        platform.showChannelUserCenter();
    }

    public void copyClipBoard(String msg) {
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is placed as plain text with a fixed label; nothing is sent back to Unity.
        ClipData clip = ClipData.newPlainText("Label", msg);
        cmb.setPrimaryClip(clip);
    }

    public void getAnalyticsPluginProperties(String eventPlatformJSON) {
        try {
            JSONObject paramJSON = new JSONObject(eventPlatformJSON);
            JSONArray eventPlatform = new JSONArray();
            // event_platform may be an array or its JSON text, since optString returns the array's
            // text; a missing key gives an empty array.
            if (paramJSON.has("event_platform")) {
                String eventPlatforms = paramJSON.optString("event_platform");
                eventPlatform = new JSONArray(eventPlatforms);
            }
            int[] platformArr = new int[eventPlatform.length()];
            if (eventPlatform.length() != 0) {
                for (int i = 0; i < eventPlatform.length(); i++) {
                    // Entries that are not numbers become 0. Example: "[1,3]" gives {1, 3}.
                    platformArr[i] = eventPlatform.optInt(i);
                }
            }
            JSONObject platSpecity = SSDKAnalytics.analytics().getPlatformUniqueProperties(platformArr);
            sendMessageToUnity("analyticsProperties", 0, "", platSpecity.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessageToUnity("analyticsProperties", -1, "参数格式错误", "");
        }
    }

    public void tutorial(String stepName) {
        LogUtil.log("tutorial:" + stepName);
        try {
            JSONObject json = new JSONObject(stepName);
            String name = json.optString("event_name");
            // A missing event_name is passed on as an empty string.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            SSDKAnalytics.analytics().onCompleteTutorial(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void customEventData(String extJSON) {
        LogUtil.log("customEventData:" + extJSON);
        try {
            Map<String, Object> prop = new HashMap<>();
            JSONObject customJSON = new JSONObject(extJSON);
            String eventName = customJSON.optString("event_name");
            String eventValue = customJSON.optString("event_value");
            JSONArray eventPlatform = new JSONArray();
            if (customJSON.has("event_platform")) {
                String eventPlatforms = customJSON.optString("event_platform");
                eventPlatform = new JSONArray(eventPlatforms);
            }
            // event_value must be JSON object text; a missing value gives "", which fails to
            // parse, so the event is only logged and never sent.
            JSONObject valueJSON = new JSONObject(eventValue);
            Iterator<String> iterator = valueJSON.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A key equal to the event name is left out of the properties. Example: name "buy"
                // with value {"buy":1,"gold":5} sends only gold=5.
                if (key.equals(eventName))
                    continue;
                prop.put(key, valueJSON.opt(key));
            }
            int[] platformArr = new int[eventPlatform.length()];
            if (eventPlatform.length() != 0) {
                for (int i = 0; i < eventPlatform.length(); i++) {
                    platformArr[i] = eventPlatform.optInt(i);
                }
            }
            SSDKAnalytics.analytics().onCustomEvent(platformArr, eventName, prop);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("customEventData JSONException：" + e.getMessage());
        }
    }

    public void setEventCommonParam(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            SSDKAnalytics.analytics().setCommonProperties(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("setEventCommonParam error:json 格式错误");
        }
    }

    //分享
    public void shareChannel(String extJSON) {
        try {
            JSONObject json = new JSONObject(extJSON);
            // Each missing text field becomes an empty string.
            String title = json.has("title") ? json.optString("title") : "";
            String text = json.has("text") ? json.optString("text") : "";
            String imageFilePath = json.has("image_path") ? json.optString("image_path") : "";
            String hashTag = json.has("hash_tag") ? json.optString("hash_tag") : "";
            String shareUrl = json.has("url") ? json.optString("url") : "";
            // This int hides the platform field inside this method; share_channel and share_type
            // are read as text and parsed, -1 when absent.
            int platform = json.has("share_channel") ? Integer.parseInt(json.optString("share_channel")) : -1;
            int shareType = json.has("share_type") ? Integer.parseInt(json.optString("share_type")) : -1;

            String comment = json.has("comment") ? json.optString("comment") : "";
            String audio_file_path = json.has("audio_path") ? json.optString("audio_path") : "";
            String quote = json.has("quote") ? json.optString("quote") : "";
            String videoFilePath = json.has("video_path") ? json.optString("video_path") : "";
            JSONArray tagArr = new JSONArray();
            if (json.has("tags")) {
                String tags = json.optString("tags");
                // tags and mul_media are read as JSON array text and turned into string arrays;
                // empty when absent.
                tagArr = new JSONArray(tags);
            }
            String[] tagArrStr = new String[tagArr.length()];
            if (tagArr.length() != 0) {
                for (int i = 0; i < tagArr.length(); i++) {
                    tagArrStr[i] = tagArr.optString(i);
                }
            }
            JSONArray mulMediaArr = new JSONArray();
            if (json.has("mul_media")) {
                String mulMedia = json.optString("mul_media");
                mulMediaArr = new JSONArray(mulMedia);
            }
            String[] str = new String[mulMediaArr.length()];
            if (mulMediaArr.length() != 0) {
                for (int i = 0; i < mulMediaArr.length(); i++) {
                    str[i] = mulMediaArr.optString(i);
                }
            }

            SSDKShareParam shareParam = new SSDKShareParam();
            shareParam.setTitle(title);
            shareParam.setText(text);
            shareParam.setImageFilePath(imageFilePath);
            shareParam.setUrl(shareUrl);
            shareParam.setShareChannel(platform);
            shareParam.setShareType(shareType);
            shareParam.setComment(comment);
            shareParam.setTags(tagArrStr);
            shareParam.setHashTag(hashTag);
            shareParam.setQuote(quote);
            shareParam.setMulMediaResource(str);
            shareParam.setVideoFilePath(videoFilePath);
            shareParam.setAudioFilePath(audio_file_path);
            LogUtil.log("share info:" + shareParam);
            // The share result reaches Unity through this listener as share 0, -1 or -2.
            SSDKShare.shareInstance().startShare(shareParam, new IPlatformShareListener() {
                @Override
                public void onComplete(int platform, HashMap<String, Object> hashMap) {
                    LogUtil.log("分享成功:onComplete");
                    sendMessageToUnity("share", 0, "", "");
                }

                @Override
                public void onError(int platform, String reason) {
                    LogUtil.log("分享回调onError platform=:" + platform + "  msg:" + reason);
                    sendMessageToUnity("share", -1, reason, "");
                }

                @Override
                public void onCancel(int platform) {
                    LogUtil.log("取消分享:onCancel");
                    sendMessageToUnity("share", -2, "cancel", "");
                }
            });
        } catch (JSONException e) {
            // Any JSON error while reading the request is reported as share -1.
            sendMessageToUnity("share", -1, "参数格式错误", "");
        }
    }

    //SSDK直接跳转
    public void launchSDKPush(String args) {
        LogUtil.log("launchSDKPush:" + args);
        try {
            JSONObject pushJSON = new JSONObject(args);
            SSDKPush.singleTon().push(pushJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void exitPlatform() {
        LogUtil.log("exitPlatform:");
        platform.exitGame();
    }

    /**
     * 统一权限请求
     *
     * @param json
     */
    public void requestP(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String groupId = jsonObject.optString("group_id");
            // group_id selects a permission list from PConst.allPermissions; an id with no list
            // returns without any Unity message.
            int id = Integer.parseInt(groupId);
            String tip = jsonObject.optString("message1");
            String setTip = jsonObject.optString("message2");
            ArrayList<String> list = PConst.allPermissions.get(id);
            if (list == null) return;
            // The permission client is given this activity before start, and the results below
            // report on obtainPermission.
            APSManager.client().init(this);
            APSManager.client().start(list, tip, setTip, new PermissionListener() {
                @Override
                public void success() {
                    sendMessageToUnity("obtainPermission", 0, "succ", "");
                }

                @Override
                public void failed() {
                    sendMessageToUnity("obtainPermission", -1, "user refused ", "");
                }
            });
        } catch (JSONException e) {
            sendMessageToUnity("obtainPermission", -1, "参数格式错误", "");
        }
    }

    /**
     * Shows a blocking notice 310 dp wide, centred, without dimming the game behind it; the
     * listener decides what the click does.
     */
    public void showSDKLimitDialog(final String content, View.OnClickListener listener) {
        AntiTimeExitDialog.Builder builder = new AntiTimeExitDialog.Builder(mActivity);
        builder.setContent(content);
        builder.setOnClickListener(listener);
        AntiTimeExitDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = PTool.dp2px(mActivity, 310);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.getCurrentFocus();
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Shows a short notice at the top centre, 50 dp high, without dimming the game.
     */
    public void showAntiDialog(String content) {
        AntiTimeNoticeDialog.Builder builder = new AntiTimeNoticeDialog.Builder(mActivity);
        builder.setContent(content);
        AntiTimeNoticeDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.height = PTool.dp2px(mActivity, 50);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
    }

    /**
     * Holds the last play-time notice; showTip reuses it when the type matches neither known
     * notice.
     */
    private String tipContent;

    protected void startAntiTimeService(long time, boolean antiSwitch, int timeInterval) {
        // Any earlier binding is dropped first, so only one connection is live at a time.
        stopAntiService();
        Intent intent = new Intent(mActivity.getApplicationContext(), AvalonOnlineService.class);
        intent.putExtra("expireTime", time);
        intent.putExtra("anti_interval_switch", antiSwitch);
        intent.putExtra("anti_interval_time", timeInterval);
        // Records whether bindService accepted the bind; stopAntiService relies on this flag.
        isBindService = mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This acts once bindService has succeeded, so a bind that has not yet connected is unbound
     * too. Both the binding and, once connected, the service itself are stopped.
     */
    private void stopAntiService() {
        if (isBindService && connection != null) {
            unbindService(connection);
            if (onlineService != null) {
                // The service is asked to stop as well as being unbound.
                onlineService.stopSelf();
            }
            onlineService = null;
            isBindService = false;
            LogUtil.log("stop service ");
        }
    }

    private AvalonOnlineService onlineService;
    private boolean isBindService = false;
    /**
     * isBindService is set on a successful bind and again on connection, onlineService only on
     * connection. onServiceDisconnected leaves them unchanged.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isBindService = true;
            // The binder is cast to the service's own binder type to reach the service and install
            // the time listener.
            onlineService = ((AvalonOnlineService.OnlineBinder) iBinder).service();
            onlineService.setTimeListener(new AvalonOnlineService.TimeListener() {
                @Override
                public void over() {
                    // When time runs out, Unity is told first and then the blocking tip appears,
                    // whose click logs out.
                    sendMessageToUnity("registerAntiListener", 0, "", "");
                    showPlayerAntiLimitTip();
                }

                @Override
                public void showTip(int type) {
                    // Type 2 selects the 15-minute notice and 1 the 5-minute notice. Any other
                    // value reshows the previous tipContent, which is null before the first
                    // notice.
                    if (type == AvalonOnlineService.TOAST_TYPE_FIFTEEN) {
                        tipContent = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "avl_string_anti_lave_15_time"), "15");
                    } else if (type == AvalonOnlineService.TOAST_TYPE_FIVE) {
                        tipContent = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "avl_string_anti_lave_5_time"), "5");
                    }
                    // The notice is shown on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAntiDialog(tipContent);
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * The over-time dialog logs out through the platform on click; without a platform it reports
     * logout 0 to Unity directly.
     */
    protected void showPlayerAntiLimitTip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String overTime = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "avl_string_anti_over_time"));
                showSDKLimitDialog(overTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (platform != null) {
                            platform.logout();
                        } else {
                            sendMessageToUnity("logout", 0, "", "");
                        }
                    }
                });
            }
        });
    }

    //---------------------------------生命周期-----------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to both the platform and the permission client, since either may
        // have started the request.
        platform.onActivityResult(requestCode, resultCode, data);
        APSManager.client().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to both, so that both permission flows see them.
        APSManager.client().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // NativeInvoker.unityResume is called before the platform's onStart.
        NativeInvoker.unityResume(this);
        platform.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
        SSDKAnalytics.analytics().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
        SSDKAnalytics.analytics().onDestroy();
        SSDKCustomer.customer().releaseCustomerService();
        // The play-time service is unbound last so the binding does not outlive the activity.
        stopAntiService();
    }


    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
        SSDKAnalytics.analytics().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
        SSDKAnalytics.analytics().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is forwarded to the platform as well.
        platform.onNewIntent(intent);
    }
}
