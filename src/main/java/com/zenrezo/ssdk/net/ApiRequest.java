/*
 * Builds and sends signed POST requests to the SDK server and turns the JSON reply into success or
 * failure callbacks. A Builder collects a path and three parameter maps: data, common and extra.
 * execute() signs the data map, stores the signature under "sign", and adds the CPS channel and
 * the client version to the common map. It then wraps time, common, extra and data in one JSON
 * object and posts it through HttpConnect. A reply whose status is "ok" goes to success; every
 * other reply, parse errors and transport failures go to failed.
 */
package com.zenrezo.ssdk.net;

import android.text.TextUtils;

import com.zenrezo.ssdk.tools.CPSChannel;
import com.zenrezo.ssdk.tools.CommonUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.SDKContext;
import com.zenrezo.ssdk.tools.ZzEncryptUtil;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    /**
     * Codes given to IResponseCallback.failed: S_ERROR for transport errors and most server
     * errors, JSON_ERR when the reply cannot be parsed.
     */
    public static final int S_ERROR = -1;
    public static final int JSON_ERR = -2;
    public static final String STATUS_SUCCESS = "ok";
    /**
     * Public and non-final, so any caller can replace it; whatever value is set when execute runs
     * is the one used for signing.
     */
    public static String appSignKey = "APP_SIGN_KEY";
    private String url;
    private Map<String, Object> dataParam;
    private Map<String, Object> commonParam;
    private Map<String, Object> extraParam;

    private ApiRequest() {

    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding only the values, then drops
     * the trailing '&'. On an empty map, deleteCharAt(-1) throws and the catch returns the empty
     * buffer; an encoding failure likewise returns whatever had been appended so far.
     */
    private static StringBuffer getRequestData(Map<String, Object> map, String encodeType) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), encodeType))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public void execute(final IResponseCallback callback) {
        if (dataParam == null) {
            dataParam = new HashMap<>();
        }
        // The signature is computed before "sign" is inserted, so it covers only the data fields
        // present at that moment.
        String sign = ZzEncryptUtil.generateSign(dataParam, appSignKey);
        dataParam.put("sign", sign);
        JSONObject json = new JSONObject();
        // Built after the sign is inserted, so the signature travels inside the data object.
        JSONObject data = new JSONObject(dataParam);

        String cpsChannel = CPSChannel.read(SDKContext.app().getContext());
        // These two keys overwrite any same-named common parameters set through the Builder.
        commonParam.put("avalon_cps_channel", cpsChannel);
        commonParam.put("supersdk_client_version", "1.5.0");
        try {
            // Client clock in epoch milliseconds.
            json.put("time", System.currentTimeMillis());
            json.put("common", new JSONObject(commonParam));
            json.put("extra", new JSONObject(extraParam));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload goes in one form field named jsonData, encoded as the form content
        // type requires.
        String jsonStr = getRequestData(Collections.<String, Object>singletonMap("jsonData", json), "utf-8").toString();
        // getUrl resolves the path against the base URL, and HttpConnect picks HTTP or HTTPS from
        // the resulting scheme.
        HttpConnect.client().sendPost(getUrl(url), jsonStr, new IHttpClientListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("api request response:" + response);
                // With no callback, the response is only logged.
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optString yields "" for a missing status, so a reply without one counts as a
                    // failure.
                    if (TextUtils.equals(jsonObj.optString("status"), STATUS_SUCCESS)) {
                        callback.success(jsonObj);
                    } else {
                        // Codes 22106 and 22108 are passed through with the raw message; every
                        // other code collapses to S_ERROR with the code folded into the text, e.g.
                        // error_no "500" with error_msg "x" gives failed(-1, "[500] x").
                        int errorCode = Integer.parseInt(jsonObj.optString("error_no"));
                        if(errorCode == 22106 || errorCode == 22108){
                            callback.failed(errorCode, jsonObj.optString("error_msg"));
                        } else {
                            String msg = "[" + errorCode + "] "
                                    + jsonObj.optString("error_msg");
                            callback.failed(S_ERROR, msg);
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Reached when the response body is not valid JSON, or a failure's error_no is
                    // missing or not a number.
                    LogUtil.log("api request failed:json parse error=>" + e.toString());
                    callback.failed(JSON_ERR, "json parse error:" + e.getMessage());
                }
            }

            @Override
            public void onFailed(String reason) {
                LogUtil.log("api request result failed:" + reason);
                if (callback != null) {
                    // The transport's reason is forwarded unchanged, under S_ERROR.
                    callback.failed(S_ERROR, reason);
                }
            }
        });
    }

    /**
     * Strips every trailing slash, so a base ending in "//" loses both and joins cleanly with a
     * path that starts with "/".
     */
    protected String getBaseUrl() {
        String url = ServerAPI.BASE_URL;
        //去除最后的/
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * An empty url gives the bare base; any value starting with "http" (which includes "https") is
     * used as-is; anything else gets a leading slash, so "login" and "/login" both become base +
     * "/login".
     */
    protected String getUrl(String url) {
        if (CommonUtil.isEmptyStr(url)) {
            return getBaseUrl();
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return url;
        }
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return getBaseUrl() + url;
    }


    /**
     * Each add method overwrites an existing key and returns the builder for chaining; build()
     * hands over the maps themselves, not copies, so later adds through the same builder also
     * reach the built request.
     */
    public static class Builder {
        private String url;
        private Map<String, Object> dataParams;
        private Map<String, Object> common;
        private Map<String, Object> extra;

        public Builder(String url) {
            this.url = url;
            dataParams = new HashMap<>();
            common = new HashMap<>();
            extra = new HashMap<>();
        }

        public Builder addCommonParam(String key, Object value) {
            common.put(key, value);
            return this;
        }

        public Builder addDataParam(String key, Object value) {
            dataParams.put(key, value);
            return this;
        }

        public Builder addExtraParam(String key, Object value) {
            extra.put(key, value);
            return this;
        }

        public ApiRequest build() {
            ApiRequest api = new ApiRequest();
            api.url = url;
            api.dataParam = dataParams;
            api.commonParam = common;
            api.extraParam = extra;
            return api;
        }
    }

}
