/*
 * Checks player-entered text against a remote sensitive-content service. checkContentIllegal reads
 * the app id, endpoint and signing key from the plugin's expand params. It builds a signed request
 * body with the text, the player identifiers and the device id, and posts it asynchronously. The
 * response is reduced to a status code and a text, and callback passes both to the platform
 * listener's onSecurityContentComplete. The text is the original text, the service's replacement,
 * or a failure message.
 */
package com.zenrezo.ssdk.component;

import android.app.Activity;

import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.net.HttpConnect;
import com.zenrezo.ssdk.net.IHttpClientListener;
import com.zenrezo.ssdk.platform.SSDKPlatform;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.expand.ISecurityContent;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.SystemInformation;
import com.zenrezo.ssdk.tools.ZzEncryptUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentSecurity implements ISecurityContent {

    private Activity activity;
    /**
     * appId, requestURL and signKey are reloaded from expand params on every check, so they hold
     * only the values from the latest call.
     */
    private String appId;
    private String requestURL;
    private String signKey;

    public ContentSecurity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PluginInfo mPluginInfo() {
        // The plugin type is the literal 3. This descriptor also selects the expand params read in
        // checkContentIllegal.
        return new PluginInfo(3, "security content", "com.zenrezo.ssdk.component.ContentSecurity");
    }

    /**
     * Every value is converted with optString, so the signature sees only strings; for example, os
     * 2 becomes "2".
     */
    private Map<String, Object> convertJSONToMap(JSONObject object) {

        Map<String, Object> map = new HashMap<>();

        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }

        return map;
    }

    @Override
    public void checkContentIllegal(JSONObject jsonObject) {

        JSONObject param = PluginManager.getInstance().getExpandParams(mPluginInfo());

        appId = param.optString("app_id");
        requestURL = param.optString("request_url");
        signKey = param.optString("request_sign_key");

        final String gameContent = jsonObject.optString("content");
        JSONObject params = new JSONObject();
        try {
            // game_uid falls back to the platform super SDK uid only when the key is absent. A key
            // that is present is used even if its value is empty.
            String gmUid = jsonObject.has("game_uid") ? jsonObject.optString("game_uid"): SSDKPlatform.platform().getSuperSdkUid();
            String serverId = jsonObject.has("server_id")  ? jsonObject.optString("server_id"): "";
            String roleId = jsonObject.has("role_id")  ? jsonObject.optString("role_id"): "";
            params.put("appId", appId);
            params.put("content", gameContent);
            params.put("gmUid", gmUid);
            params.put("imei", SystemInformation.getAndroidId(activity));
            params.put("os", 2);
            params.put("playerId", roleId);
            params.put("serverId", serverId);
            params.put("superSdkUid", SSDKPlatform.platform().getSuperSdkUid());
            // The sign covers the eight fields above and is computed before "sign" is added, so it
            // never covers its own value.
            params.put("sign", ZzEncryptUtil.generateSign(convertJSONToMap(params), signKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpConnect httpConnect = HttpConnect.client();
        // strip a trailing slash before appending the endpoint path
        if (requestURL.endsWith("/")) {
            // Only one trailing slash is removed, so a base ending in "api/" becomes "api" and
            // joins the path below with a single slash.
            requestURL = requestURL.substring(0, requestURL.length() - 1);
        }
        // The post is asynchronous, so the caller learns the result only through callback.
        httpConnect.sendPost(requestURL + "/contentSecurity/app/sensitive/v1/detection", params.toString(), new IHttpClientListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("敏感词请求成功:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status 0 means the request was handled. data.code 1 returns the original
                    // text and code 2 returns the service's replacement text, both with status 1;
                    // any other code is reported as status 3.
                    if (jsonObject.optInt("status") == 0) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // A handled status with no data object still counts as a failure.
                        if (null == object) {
                            callback(SSDKListener.CODE_FAILED, "检测失败");
                        } else {
                            int code = object.optInt("code");
                            if (code == 1) {
                                // gameContent was captured before the request, so code 1 hands
                                // back the caller's text unchanged.
                                callback(SSDKListener.CODE_SUCCESS, gameContent);
                            } else if (code == 2) {
                                String content = object.optString("text");
                                // If data has no "text", optString gives "" and that empty string
                                // is returned as a success.
                                callback(SSDKListener.CODE_SUCCESS, content);
                            } else {
                                callback(SSDKListener.CODE_FAILED, "检测失败");
                            }
                        }
                    } else {
                        callback(SSDKListener.CODE_FAILED, "检测失败");
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is reported in the same way as a rejected
                    // one.
                    callback(SSDKListener.CODE_FAILED, "检测失败");
                }
            }

            @Override
            public void onFailed(String error) {
                LogUtil.log("敏感词请求失败:" + error);
                // A network failure produces the same code and message as a bad response, so the
                // listener cannot tell the two apart.
                callback(SSDKListener.CODE_FAILED, "检测失败");
            }
        });
    }

    private void callback(int statusCode, String replaceContent) {
        // If no listener is registered, the result is dropped without notice.
        if (null == SSDKPlatform.platform().mListener()) {
            return;
        }
        SSDKPlatform.platform().mListener().onSecurityContentComplete(statusCode, replaceContent);
    }
}
