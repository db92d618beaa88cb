/*
 * Holds one prepared server call and sends it either as a signed form POST or as a GET query. Both
 * send paths add platform_type, compute a sign over the params with ZzEncryptUtil, add it as sign,
 * and encode every value as UTF-8 key=value pairs. The reply is parsed as JSON: status "ok" goes
 * to success, any other status goes to failed with S_ERROR and the text "[error_no] error_msg",
 * and text that is not JSON gives JSON_ERR. Network failures pass the raw error string with
 * S_ERROR.
 */
package com.zenrezo.account.net;

import android.text.TextUtils;

import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ZzEncryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * Codes passed as errorCode: JSON_ERR when the reply is not JSON, S_ERROR for a non-ok status
     * or a network failure. The server's own error_no travels only inside the message text.
     */
    public static final int JSON_ERR = -2000;
    public static final int S_ERROR = -2001;
    public static final int CODE_SUCCESS = 0;

    /** token过期 */
    public static final int TOKEN_TIMEOUT_CODE = 1013;

    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String SERVER_OK  = "ok";

    private String url;
    /**
     * This is the Builder's own map, so further addParam calls on that Builder also change this
     * request.
     */
    private Map<String, Object> params;

    private ApiRequest() {

    }

    public void executePostWithForm(final IResponseCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The sign is computed before it is put into the map, so it covers platform_type and every
        // other param but not itself.
        params.put("platform_type", "2");
        String appSign = ZzEncryptUtil.generateSign(params, SIGN_KEY);
        params.put("sign", appSign);

        String encode = "UTF-8";
        StringBuffer data = getRequestData(params, encode);
        HttpConnect.client().sendPostWithForm(getUrl(url), data.toString(), new IHttpClientListener() {
            @Override
            public void onSuccess(String response){
                LogUtil.log("api request response:" + response);

                // A null callback is allowed; the reply is then only logged.
                if(callback == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status reads as an empty string, so it counts as failure.
                    if (TextUtils.equals(jsonObject.optString("status"), SERVER_OK)) {
                        callback.success(jsonObject);
                    } else {
                        // Example: {"status":"fail","error_no":1013,"error_msg":"x"} gives
                        // failed(S_ERROR, "[1013] x").
                        String error = "[" + jsonObject.optString("error_no")
                                + "] " + jsonObject.optString("error_msg");
                        callback.failed(S_ERROR, error);
                    }
                } catch (JSONException e) {
                    LogUtil.log("api request failed:json parse error=>" + e.toString());
                    callback.failed(JSON_ERR, "[" + JSON_ERR + "] " + e.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                LogUtil.log("api request result failed:" + error);
                if(callback != null) {
                    callback.failed(S_ERROR, error);
                }
            }
        });

    }

    /**
     * Signs the params the same way as the POST path, but with platform_type "Android", and
     * appends them as a query string to the full URL.
     */
    public void executeGet(final IResponseCallback callback){

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("platform_type", "Android");
        String appSign = ZzEncryptUtil.generateSign(params, SIGN_KEY);
        params.put("sign", appSign);



        StringBuilder builder = new StringBuilder();
        // Builds "?k1=v1&k2=v2&" in HashMap order; values are URL-encoded, keys are not.
        builder.append("?");
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            System.out.println("key = " + entry.getKey());
            try {
                builder.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The map always holds platform_type and sign by now, so the last character is a trailing
        // "&", never the "?".
        builder.deleteCharAt(builder.length() - 1);
        String url = getUrl(this.url) + builder.toString();
        HttpConnect.client().sendGet(url, new IHttpClientListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("api request response:" + response);
                if(callback == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals(jsonObject.optString("status"), SERVER_OK)) {
                        callback.success(jsonObject);
                    } else {
                        String error = "[" + jsonObject.optString("error_no")
                                + "] " + jsonObject.optString("error_msg");
                        callback.failed(S_ERROR, error);
                    }
                }
                catch (JSONException e) {
                    LogUtil.log("api request failed:json parse error=>" + e.toString());
                    callback.failed(JSON_ERR, "[" + JSON_ERR + "] " + e.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                if(callback != null) {
                    callback.failed(S_ERROR, error);
                }
            }
        });
    }

    /**
     * Same key=value& form as the GET query but with no leading "?". Callers add platform_type and
     * sign first, so the map is never empty here.
     */
    private static StringBuffer getRequestData(Map<String, Object> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Strips one trailing "/" so that joining with a path that starts with "/" gives a single
     * slash.
     */
    protected String getBaseUrl(){
        String baseUrl = ServerAPI.BASE_URL_GLOBAL;
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0,baseUrl.length() - 1);
        }
        return baseUrl;
    }

    /**
     * URLs starting with "http" pass through unchanged; a relative path gets a leading "/" if it
     * lacks one and is joined to the base. Example: "open/sdk/init" becomes base +
     * "/open/sdk/init", and an empty path yields the base URL alone.
     */
    protected String getUrl(String url){
        String targetUrl = url;
        if (!CommonUtil.isEmptyStr(url)) {
            if (!targetUrl.startsWith("http") && !targetUrl.startsWith("https")) {
                if (!targetUrl.startsWith("/")) {
                    targetUrl = "/" + targetUrl;
                }
                targetUrl = getBaseUrl() + targetUrl;
            }
        }else {
            targetUrl = getBaseUrl();
        }

        return targetUrl;
    }

    public static class Builder{
        private String url;
        private Map<String, Object> params;

        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        /**
         * A repeated key replaces the earlier value, so the last addParam for a key wins.
         */
        public Builder addParam(String key,Object value){
            this.params.put(key,value);
            return this;
        }

        /**
         * The request receives the Builder's map itself, not a copy.
         */
        public ApiRequest build(){
            ApiRequest request = new ApiRequest();
            request.url = this.url;
            request.params = this.params;
            return request;
        }
    }
}
