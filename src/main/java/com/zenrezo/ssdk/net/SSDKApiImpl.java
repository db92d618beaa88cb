/*
 * Wraps each SDK server endpoint in a static method that builds an ApiRequest, runs it with
 * execute and an IResponseCallback, and hands the result to the caller's IApiListener. Most
 * methods start from buildBaseApiRequestWithURL, which fills the data params with the player's
 * identity from SSDKPlatform and the common params with device and app details. Each method then
 * adds its own data, common or extra params. protocol builds its request by hand from a Context
 * and writes the returned agreement URLs into SSDKConst instead of calling a listener. Callbacks
 * unwrap only what a caller needs, such as the kicking flag or the pay status, and pass other
 * responses through whole.
 */
package com.zenrezo.ssdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.zenrezo.ssdk.consts.SSDKConst;
import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.ChannelInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.ManifestMetaHelper;
import com.zenrezo.ssdk.tools.ResourceUtil;
import com.zenrezo.ssdk.tools.SDKContext;
import com.zenrezo.ssdk.tools.SystemInformation;

import java.util.Iterator;

import org.json.JSONObject;

public class SSDKApiImpl {

    /**
     * Starts a request for the given endpoint path with the fields that every method except
     * protocol shares. The data params carry the SuperSDK uid, token, current channel and game app
     * id. The common params carry OS, device, package, locale and language details read through
     * SystemInformation and the platform activity. abi_event_client_time is the current epoch
     * millis at the moment the builder is made, so each request gets a fresh timestamp.
     */
    private static ApiRequest.Builder buildBaseApiRequestWithURL(String urlPath) {
        ApiRequest.Builder builder=new ApiRequest.Builder(urlPath);
        builder.addDataParam("supersdk_uid", SSDKPlatform.platform().getSuperSdkUid())
                .addDataParam("channel_id",SSDKPlatform.platform().currentChannel())
                .addDataParam("supersdk_token",SSDKPlatform.platform().getSuperSdkToken())
                .addDataParam("app_id",SSDKPlatform.platform().getGameAppId());
        // platform is sent as the string 2 here, while protocol sends Android under the same key.
        builder.addCommonParam("platform","2");
        builder.addCommonParam("os_version", SystemInformation.getAndroidVersion())
                .addCommonParam("device_version", SystemInformation.getDeviceModel())
                .addCommonParam("abi_package_name", SSDKPlatform.platform().mActivity().getPackageName())
                .addCommonParam("abi_package_version",SystemInformation.getAppVersionName(SSDKPlatform.platform().mActivity()))
                .addCommonParam("abi_hotfix_version","")
                .addCommonParam("abi_device_type",SystemInformation.androidDeviceType(SSDKPlatform.platform().mActivity()))
                .addCommonParam("abi_device_info",SystemInformation.getDeviceBasicInfo())
                .addCommonParam("abi_publicip","")
                .addCommonParam("abi_device_version",SystemInformation.getAndroidVersion())
                .addCommonParam("abi_device_manufacturer", SystemInformation.getManufacturer())
                .addCommonParam("abi_net_mode","")
                .addCommonParam("abi_device_platform","android")
                .addCommonParam("abi_device_location",SystemInformation.getCountry(SSDKPlatform.platform().mActivity()))
                .addCommonParam("abi_device_language",SystemInformation.getLocalLanguage(SSDKPlatform.platform().mActivity()))
                .addCommonParam("abi_idfa","")
                .addCommonParam("abi_adid","")
                .addCommonParam("abi_imei","")
                .addCommonParam("abi_mac","")
                .addCommonParam("abi_uuid","")
                .addCommonParam("abi_event_client_time",System.currentTimeMillis()+"")
                .addCommonParam("client_version","1.2.2")
                .addCommonParam("language",SystemInformation.getLocalLanguage(SSDKPlatform.platform().mActivity()))
                .addCommonParam("location",SystemInformation.getCountry(SSDKPlatform.platform().mActivity()));
        return builder;
    }

    /**
     * Sends the anti-addiction heartbeat and reports whether the server says the player should be
     * kicked.
     */
    public static void interval(final IApiListener<Boolean> listener){
        buildBaseApiRequestWithURL(ServerAPI.INTERVAL_ANTI)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void failed(int code, String msg) {
                        listener.onFailed(code,msg);
                    }

                    @Override
                    public void success(JSONObject jsonObject) {
                        // optBoolean yields false when is_kicking_player is absent, so a response
                        // without the flag counts as not kicking.
                        boolean isKicking = jsonObject.optJSONObject("data").optBoolean("is_kicking_player");
                        listener.onSuccess(isKicking);
                    }
                });
    }

    /**
     * skus is sent unchanged as one product_ids string, and the whole response JSON, not just its
     * data object, goes to the listener.
     */
    public static void getChannelIAPList(String skus,final IApiListener<JSONObject> listener){
        ApiRequest.Builder builder=buildBaseApiRequestWithURL(ServerAPI.QUERY_IAP_SKU);
        builder.addDataParam("product_ids",skus);
        builder.build().execute(new IResponseCallback() {
            @Override
            public void failed(int code, String msg) {
                listener.onFailed(code,msg);
            }

            @Override
            public void success(JSONObject jsonObject) {
                listener.onSuccess(jsonObject);
            }
        });
    }

    /**
     * Fetches the privacy and user agreement URLs. It reads nothing from SSDKPlatform, only the
     * given context's manifest meta-data and the plugin channel info. channel_id falls back to an
     * empty string when PluginManager has no ChannelInfo.
     */
    public static void protocol(final Context context) {
        ChannelInfo channelInfo=PluginManager.getInstance().getChannelInfo();
        ApiRequest.Builder builder=new ApiRequest.Builder(ServerAPI.PROTOCOL);
        String gameId=ManifestMetaHelper.parseGameID(context);
        builder.addDataParam("superSdkUid","")
                .addDataParam("app_id",gameId)
                .addDataParam("channel_id",channelInfo!=null?channelInfo.getChannelID():"");
        builder.addCommonParam("platform","Android")
                .addCommonParam("os_version",SystemInformation.getAndroidVersion())
                .addCommonParam("device_version",SystemInformation.getDeviceModel());
        builder.addCommonParam("language",SystemInformation.getLocalLanguage(context))
                .addCommonParam("location",SystemInformation.getCountry(context));
        // The game key from the manifest is stored in the static ApiRequest.appSignKey before
        // build and execute run, and because the field is static it stays set for any later
        // request.
        ApiRequest.appSignKey=ManifestMetaHelper.parseGameKey(context);
        builder.build().execute(new IResponseCallback() {
            @Override
            public void failed(int code, String msg) {

            }

            @Override
            public void success(JSONObject jsonObject) {
                // Results land in the static SSDKConst fields. optString gives an empty string for
                // a missing privacy_url or user_url, and that empty string overwrites any earlier
                // value.
                JSONObject data=jsonObject.optJSONObject("data");
                SSDKConst.PRIVACY_AGREEMENT=data.optString("privacy_url");
                SSDKConst.USER_AGREEMENT=data.optString("user_url");
            }
        });
    }

    /**
     * Queries the SDK feature switches with only the base params and passes the full response
     * through.
     */
    public static void querySwitch(final IApiListener<JSONObject> listener){
        buildBaseApiRequestWithURL(ServerAPI.QUERY_SDK_SWITCH)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void failed(int code, String msg) {
                        listener.onFailed(code,msg);
                    }

                    @Override
                    public void success(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                });
    }

    /**
     * Adds every key of params as a data param, read with optString, so numbers and booleans are
     * sent as strings; for example, {"ts":123} sends ts as 123. commonParam and extraParam are
     * optional: a null or empty object adds nothing, and otherwise each of its keys goes to the
     * common or extra group.
     */
    public static void loginVerify(JSONObject params,JSONObject commonParam,JSONObject extraParam, final IApiListener<JSONObject> listener){
        ApiRequest.Builder builder=buildBaseApiRequestWithURL(ServerAPI.LOGIN_CHECK);
        Iterator<String> keys=params.keys();
        String key;
        while (keys.hasNext()){
            key=keys.next();
            builder.addDataParam(key,params.optString(key));
        }
        if(commonParam!=null && commonParam.length()!=0){
            Iterator<String> commonIterator=commonParam.keys();
            while (commonIterator.hasNext()){
                key=commonIterator.next();
                builder.addCommonParam(key,commonParam.optString(key));
            }
        }
        if(extraParam!=null && extraParam.length()!=0){
            Iterator<String> extraIterator=extraParam.keys();
            while (extraIterator.hasNext()){
                key=extraIterator.next();
                builder.addExtraParam(key,extraParam.optString(key));
            }
        }
        builder.build().execute(new IResponseCallback() {
            @Override
            public void failed(int code, String msg) {
                listener.onFailed(code,msg);
            }

            @Override
            public void success(JSONObject jsonObject) {
                listener.onSuccess(jsonObject);
            }
        });
    }

    /**
     * When is_empty is true, no sdk_pis param is sent and skus is ignored, so the request carries
     * only the base params; otherwise skus goes out as one sdk_pis string.
     */
    public static void getSkuListDetail(boolean is_empty,String skus,final IApiListener<JSONObject> listener){
        ApiRequest.Builder builder=buildBaseApiRequestWithURL(ServerAPI.SKU_DETAIL);
        if(!is_empty){
            builder.addDataParam("sdk_pis",skus);
        }
        builder.build()
                .execute(new IResponseCallback() {
                    @Override
                    public void failed(int code, String msg) {
                        listener.onFailed(code,msg);
                    }

                    @Override
                    public void success(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject);
                    }
                });

    }

    /**
     * Verifies a finished payment with the server. Order ids and channel_order_info are data
     * params, and the order and role details are extra params. Each is read from params with
     * optString, so a missing key is sent as an empty string.
     */
    public static void checkOrder(final JSONObject params,final IApiListener<Void> listener){
        ApiRequest.Builder builder=buildBaseApiRequestWithURL(ServerAPI.CHECK_ORDER);
        // supersdk_uid and supersdk_token are added again from params, on top of the values the
        // base request already put in the data params.
        builder.addDataParam("supersdk_uid",params.optString("supersdk_uid")).addDataParam("supersdk_token",params.optString("supersdk_token"));
        builder.addDataParam("order_id",params.optString("order_id"));
        builder.addDataParam("sdk_order_id",params.optString("sdk_order_id"));
        builder.addDataParam("channel_order_info",params.optString("channel_order_info"));
        builder.addExtraParam("order_amount",params.optString("order_amount"));
        builder.addExtraParam("game_uid",params.optString("game_uid"))
                .addExtraParam("server_id",params.optString("server_id"))
                .addExtraParam("product_id",params.optString("product_id"))
                .addExtraParam("role_id",params.optString("role_id"))
                .addExtraParam("role_name",params.optString("role_name"))
                .addExtraParam("role_grade",params.optString("role_grade"))
                .addExtraParam("role_balance",params.optString("role_balance"))
                .addExtraParam("app_data",params.optString("app_data"));
        builder.build()
                .execute(new IResponseCallback() {
                    @Override
                    public void failed(int code, String msg) {
                        listener.onFailed(code,msg);
                    }

                    @Override
                    public void success(JSONObject jsonObject) {
                        JSONObject data=jsonObject.optJSONObject("data");
                        String payStatus=data.optString("pay_status");
                        // The status match ignores case, so SUCCESS or Success passes. Any other
                        // value fails, including the empty string that optString returns when
                        // pay_status is missing.
                        if(TextUtils.equals(payStatus.toLowerCase(), "success")) {
                            // The listener is typed Void, so success carries null.
                            listener.onSuccess(null);
                        }else{
                            // Failure here uses code -1 and the localized text of the
                            // avl_string_check_order_fail string resource, looked up by name
                            // through ResourceUtil.
                            listener.onFailed(-1, SDKContext.app().getContext().getString(ResourceUtil.getStringId(SDKContext.app().getContext(),"avl_string_check_order_fail")));
                        }
                    }
                });
    }

    /**
     * Creates a server order from the pay info and returns the full response JSON to the listener.
     * Product, server and role fields go in the data params, with product_count turned into a
     * string, so a count of 3 is sent as 3. notice_url and the Android id, sent as device_id, join
     * the common params.
     */
    public static void orderFromServer(SSDKPayInfo orderInfo, final IApiListener<JSONObject> listener){
        ApiRequest.Builder builder=buildBaseApiRequestWithURL(ServerAPI.ORDER_URL);
        builder.addDataParam("game_uid",orderInfo.getGameUid())
                .addDataParam("product_id",orderInfo.getSsdkProductId())
                .addDataParam("product_count",orderInfo.getCount()+"")
                .addDataParam("product_name",orderInfo.getProductName())
                .addDataParam("server_id",orderInfo.getServerId())
                .addDataParam("server_name",orderInfo.getServerName())
                .addDataParam("role_id",orderInfo.getRoleId())
                .addDataParam("role_name",orderInfo.getRoleName())
                .addDataParam("role_grade",orderInfo.getRoleLevel())
                .addDataParam("cp_order_id",orderInfo.getCpOrderId())
                .addDataParam("role_balance",orderInfo.getRoleBalance())
                .addDataParam("app_data",orderInfo.getExt());
        // ORIGIN_TYPE is always the fixed value APP.
        builder.addDataParam("ORIGIN_TYPE","APP");
        builder.addDataParam("game_server_env",orderInfo.getPayGameServerType());
        builder.addCommonParam("notice_url",orderInfo.getNotifyUrl())
                .addCommonParam("device_id", SystemInformation.getAndroidId(SSDKPlatform.platform().mActivity()));
        // app_data is sent twice, once as a data param above and once as an extra param here, both
        // taken from getExt.
        builder.addExtraParam("app_data",orderInfo.getExt());
        builder.build()
                .execute(new IResponseCallback() {
                    @Override
                    public void failed(int code, String msg) {
                        listener.onFailed(code,msg);
                    }

                    @Override
                    public void success(JSONObject jsonObject) {
                        // Logs the whole create-order response before handing it on.
                        LogUtil.log("创建订单结果:"+jsonObject);
                        listener.onSuccess(jsonObject);
                    }
                });
    }

}
