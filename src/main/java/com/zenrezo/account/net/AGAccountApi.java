/*
 * Wraps each account server endpoint in a static method that builds a request, sends it and turns
 * the reply into a listener call. Every method starts from buildCommonRequestBuilder, which stamps
 * on the app id, the stored user's token and open id, the version, language and country, plus
 * analytics data for every path but init and protocol. Login and quick login write the returned
 * account into UserManager, so requests built afterwards carry its token. Methods that need a
 * signed-in user check UserManager first and fail with -1 without sending anything, and replies
 * reach the caller's IApiListener through IResponseCallback.
 */
package com.zenrezo.account.net;

import android.text.TextUtils;

import com.zenrezo.account.AGAccount;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.AvalonOfficialUserInfo;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.utils.DeviceUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AGAccountApi {

    /**
     * Sent as opensdk_version on every request; it is separate from the client_version field
     * inside the analytics data.
     */
    private static final String SERVER_SDK_VERSION ="1.0";

    /**
     * Fetches the init data with a GET and passes the reply JSON on unchanged; no login is needed,
     * and with no stored user the token and open id go out as empty strings.
     */
    public static void requestLoginPlatforms(final IApiListener<JSONObject> listener) {
        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/sdk/init");
        builder.build().executeGet(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                listener.onSuccess(data);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * Signs in through a platform: channel is fixed to "Avalon", then each key of others is copied
     * in as a string param, so a caller key that matches a common param replaces its value. On
     * success the account is stored before the listener hears of it.
     */
    public static void login(
            final PlatformCategory loginType,
            final JSONObject others,
            final IApiListener<AvalonOfficialUserInfo> listener
    ){
        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/oauth/login");
        builder.addParam("channel","Avalon");

        // others must not be null, since keys() is called on it directly; an empty object adds no
        // params, and non-string values are sent as their optString text.
        Iterator<String> iterator = others.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.addParam(key,others.optString(key));
        }

        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                // The reply must contain a user object, because the second optJSONObject is called
                // on the first one's result; only extra may be absent.
                JSONObject extra = data.optJSONObject("user").optJSONObject("extra");
                // saveTempID runs only when extra exists and temp_id is non-empty; otherwise it is
                // not called at all.
                if (null != extra && extra.has("temp_id")) {
                    String temp_id =  extra.optString("temp_id");
                    if (!TextUtils.isEmpty(temp_id)) {
                        UserManager.manager().saveTempID(temp_id);
                    }
                }
                // Saving the account here is what makes later requests carry this user's token and
                // open id, since buildCommonRequestBuilder reads them from UserManager at build
                // time.
                AvalonOfficialUserInfo userInfo = AvalonOfficialUserInfo.create(data);
                UserManager.manager().saveAccount(userInfo);
                UserManager.manager().setQuickLoginStatus(true);
                UserManager.manager().saveLoginType(loginType);

                listener.onSuccess(userInfo);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * 使用第一次登陆返回的token-id快速登陆
     */
    public static void quickLogin(
            final IApiListener<AvalonOfficialUserInfo> listener) {
        // Quick login reuses the stored token, so with no saved user it fails at once with -1 and
        // nothing is sent.
        if (UserManager.manager().getLoginUserInfo() == null) {
            listener.onFailed(-1, "登陆之后才能快速登陆");
            return;
        }
        // No params beyond the common ones: the stored token and open id are what identify the
        // user.
        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/autoLogin");
        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                AvalonOfficialUserInfo userInfo = AvalonOfficialUserInfo.create(data);
                // The fresh account replaces the stored one; unlike login, neither the login type
                // nor a temp id is written here.
                UserManager.manager().saveAccount(userInfo);
                UserManager.manager().setQuickLoginStatus(true);
                listener.onSuccess(userInfo);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }

        });
    }

    public static void logout(final IApiListener<Boolean> listener) {
        // Needs a stored user; without one the listener gets -1 and no request is made.
        if (UserManager.manager().getLoginUserInfo() == null) {
            listener.onFailed(-1, "请先登陆");
            return;
        }
        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/oauth/loginOut");
        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                // Success reports true; nothing in this method clears the stored account.
                listener.onSuccess(true);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                // An expired-token code is treated as logged out and reported as success. The
                // server's code reaches here inside the message, as "[1013] ...".
                if (errorMessage.startsWith("[" + ApiRequest.TOKEN_TIMEOUT_CODE + "]")) {
                    listener.onSuccess(true);
                } else {
                    listener.onFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * Fetches protocol data by GET and works when logged out too, sending empty openId and userId.
     * These params go alongside the common open_id, and the common builder adds no analytics for
     * this path.
     */
    public static void protocol(final IApiListener<JSONObject> listener) {
        AvalonOfficialUserInfo userInfo = UserManager.manager().getLoginUserInfo();

        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/sdk/protocol")
                .addParam("openId",userInfo == null ? "" : userInfo.getOpenId())
                .addParam("userId",userInfo == null ? "" : userInfo.getUserId());

        builder.build().executeGet(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                listener.onSuccess(data);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * Asks the server whether the logged-in user has a bound platform; the raw reply JSON is
     * handed to the listener.
     */
    public static void checkBindPlatform(final IApiListener<JSONObject> listener) {
        AvalonOfficialUserInfo userInfo = UserManager.manager().getLoginUserInfo();
        if (userInfo == null) {
            listener.onFailed(-1,"not log in");
            return;
        }

        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/user/existBindPlatform")
                .addParam("user_id",userInfo.getUserId())
                .addParam("channel","avalon");
        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                listener.onSuccess(data);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * Binds another account to the logged-in user. user_id, channel and device_id are set first,
     * and each key of others is then copied in as a string, which can replace them. The reply
     * carries nothing the caller needs, so success passes null.
     */
    public static void visitorBindAccount(PlatformCategory category,
            JSONObject others,
            final IApiListener<Void> listener
    ){
        final AvalonOfficialUserInfo userInfo = UserManager.manager().getLoginUserInfo();
        if (userInfo == null) {
            listener.onFailed(-1,"not log in");
            return;
        }

        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/user/bindingAccount")
                .addParam("user_id",userInfo.getUserId())
                .addParam("channel","avalon")
                .addParam("device_id",DeviceUtil.avalonDeviceID());
        Iterator<String> iterator = others.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.addParam(key,others.optString(key));
        }

        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                listener.onSuccess(null);
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * Reads the user details and returns their isTemporaryAccount flag as the success value; a
     * stored user is required.
     */
    public static void queryPlayerPaymentAvailable(final IApiListener<Boolean> listener){
        if (UserManager.manager().getLoginUserInfo() == null) {
            listener.onFailed(-1,"login status not available");
            return;
        }
        ApiRequest.Builder builder = buildCommonRequestBuilder("/opensdk_global/v1/open/user/userDetails");
        builder.build().executePostWithForm(new IResponseCallback() {
            @Override
            public void success(JSONObject data) {
                // The reply must hold user.user_info; the flag must be present and non-empty,
                // otherwise the listener gets -1.
                JSONObject userInfo = data.optJSONObject("user").optJSONObject("user_info");
                if (userInfo.has("isTemporaryAccount") && !TextUtils.isEmpty(userInfo.optString("isTemporaryAccount"))) {
                    try {
                        // parseBoolean is true only for "true", ignoring case, and never throws,
                        // so text such as "1" or "yes" yields false rather than an error.
                        boolean isTemporaryAccount = Boolean.parseBoolean(userInfo.getString("isTemporaryAccount"));
                        listener.onSuccess(isTemporaryAccount);
                    }catch (JSONException e) {
                        listener.onFailed(-1,"isTemporaryAccount字段不是boolean值");
                    }
                } else {
                    listener.onFailed(-1,"没有isTemporaryAccount字段");
                }
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }
        });
    }

    /**
     * Builds the params every call shares. The user is read at build time, so a request built
     * before login sends empty token and open id. Example: for the init path only the six common
     * params are set; for login, data_analytics is added as a JSON string, followed by login's own
     * params.
     */
    private static ApiRequest.Builder buildCommonRequestBuilder(String url) {
        AvalonOfficialUserInfo userInfo = UserManager.manager().getLoginUserInfo();
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        builder.addParam("grant_app", AGAccount.account().getAppId())
                .addParam("token",userInfo == null ? "" : userInfo.getToken())
                .addParam("open_id",userInfo == null ? "" : userInfo.getOpenId())
                .addParam("opensdk_version",SERVER_SDK_VERSION)
                .addParam("language", DeviceUtil.getLocalLanguage(AGAccount.applicationContext))
                .addParam("location",DeviceUtil.getCountry(AGAccount.applicationContext));
        // init and protocol requests carry no analytics data
        if (!url.equals("/opensdk_global/v1/open/sdk/protocol")&&!url.equals("/opensdk_global/v1/open/sdk/init")){
            // Built anew for each request, so the client time inside it is the moment the request
            // was built.
            builder.addParam("data_analytics", analyticsData().toString());
        }
        return builder;
    }

    /**
     * Collects app and device details into a flat JSON object of string values, several of which
     * are always empty. Any JSONException is printed and the object built so far is returned.
     */
    private static  JSONObject analyticsData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("abi_package_name", AGAccount.applicationContext.getPackageName());
            jsonObject.put("abi_package_version", DeviceUtil.getAppVersionName(AGAccount.applicationContext));
            jsonObject.put("abi_hotfix_version", "");
            jsonObject.put("abi_device_type", DeviceUtil.androidDeviceType(AGAccount.applicationContext));
            jsonObject.put("abi_device_info", DeviceUtil.getBrand() + DeviceUtil.getModel());
            jsonObject.put("abi_publicip", "");
            jsonObject.put("abi_device_version", DeviceUtil.getAndroidVersion());
            jsonObject.put("abi_device_manufacturer", DeviceUtil.getManufacturer());
            jsonObject.put("abi_net_mode", DeviceUtil.getNetworkType(AGAccount.applicationContext));
            jsonObject.put("abi_device_platform", "2");
            jsonObject.put("abi_device_location", DeviceUtil.getCountry(AGAccount.applicationContext));
            jsonObject.put("abi_device_language", DeviceUtil.getLocalLanguage(AGAccount.applicationContext));
            jsonObject.put("abi_idfa","");
            jsonObject.put("abi_adid","");
            jsonObject.put("abi_imei","");
            jsonObject.put("abi_mac","");

            jsonObject.put("abi_uuid",DeviceUtil.avalonDeviceID());
            // Epoch milliseconds, sent as text.
            jsonObject.put("abi_event_client_time",  System.currentTimeMillis()+"");
            jsonObject.put("client_version", "1.1.1");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        return jsonObject;

    }
}
