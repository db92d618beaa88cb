/*
 * Builds signed requests to the global API server and turns each JSON reply into a success or
 * failure callback. A Builder collects parameters into a map. The execute methods add a
 * platform_type and a sign computed over that map, then encode it as a form body or a query
 * string. The URL is resolved against the configured base and handed to the HttpConnect singleton.
 * Replies whose status is "ok" go to success, while any other status, unparseable JSON or a
 * transport failure goes to failed with a code and a "[code]message" text.
 */
package com.zenrezo.global.net;

import android.net.Uri;
import android.text.TextUtils;

import com.zenrezo.account.net.ServerAPI;
import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ZzEncryptUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	public static final int CODE_SUCCESS = 0;
	/**
	 * Reported when the reply body is not valid JSON or its error_no is not an integer.
	 */
	public final static int JSON_ERR = -2000;
	/**
	 * Used both for server failure replies and for transport failures; the server's own error
	 * number only appears inside the message text.
	 */
	public final static int S_ERROR = -2001;

	private final static String SERVER_OK = "ok";
	/**
	 * Key passed to ZzEncryptUtil.generateSign together with the parameters.
	 */
	private final static String SIGN_KEY = "YOUR_SIGN_KEY";

	private Map<String, Object> params;
	private String url;

	public static class Builder {

		private String url;
		private Map<String, Object> params;

		public Builder(String url) {
			this.url = url;
			this.params = new HashMap<String, Object>();
		}

		/**
		 * Putting the same key twice keeps the last value, as HashMap.put replaces it.
		 */
		public  Builder addParam(String key, Object value) {
			this.params.put(key, value);
			return this;
		}

		public ApiRequest build() {
			ApiRequest request = new ApiRequest();
			request.url = url;
			// The request takes this same map, not a copy, so later addParam calls and the entries
			// the execute methods add are seen through both.
			request.params = params;
			return request;
		}
	}

	private ApiRequest() {
	}

	public void executePostWithForm(final IResponseCallback callback) {

		if (params == null) {
			params = new HashMap<String,Object>();
		}

		params.put("platform_type", "2");
		// The sign is computed before "sign" itself is put, so it covers the caller's params plus
		// platform_type.
		String sign = ZzEncryptUtil.generateSign(params, SIGN_KEY);
		params.put("sign", sign);

		// params always holds at least platform_type and sign here, so the trailing "&" that
		// getRequestData removes always exists.
		StringBuffer requestParam = getRequestData(params, "UTF-8");
		HttpConnect.client().sendPostWithForm(getUrl(url), requestParam.toString(), new IHttpClientListener() {
			@Override
			public void onSuccess(String content) {
				LogUtil.log("api request response:"+content);
				// With no callback the reply is only logged.
				if(callback == null){
					return;
				}

				try {
					JSONObject json = new JSONObject(content);
					String statusResult = json.optString("status");

					if(TextUtils.equals(statusResult,SERVER_OK)){
						callback.success(json);
					}else {

						// A missing error_no yields an empty string, so parseInt throws and the
						// reply is reported as JSON_ERR rather than S_ERROR.
						int errno = Integer.parseInt(json.optString("error_no"));
						String errmsg = json.optString("error_msg");
						String err = "[" + errno + "]" + errmsg;
						callback.failed(S_ERROR, err);
					}
				}catch (JSONException | NumberFormatException e){
					String err = "[" + JSON_ERR + "]" + e.getMessage();
					LogUtil.log("api request failed:json parse error=>"+e.toString());
					callback.failed(JSON_ERR, err);
				}
			}

			@Override
			public void onFailed(String message) {
				LogUtil.log("api request result failed:"+message);
				if (callback != null) {
					callback.failed(S_ERROR, "[" +S_ERROR+ "]" + message);
				}
			}
		});
	}

	public void executeGet(final IResponseCallback callback) {

		if(params == null){
			params = new HashMap<>();
		}
		params.put("platform_type", "Android");
		String sign = ZzEncryptUtil.generateSign(params, SIGN_KEY);
		params.put("sign",sign);

		// Values are percent-encoded, like the form body.
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		for(Map.Entry<String,Object> entry:params.entrySet()){
			System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(Uri.encode(String.valueOf(entry.getValue())));
			sb.append("&");
		}
		// Drops the final "&"; for example {a=1, b="x y"} gives "?a=1&b=x%20y", with keys in
		// HashMap iteration order.
		sb.deleteCharAt(sb.length()-1);
		String getUrl = getUrl(url)+sb.toString();



		HttpConnect.client().sendGet(getUrl, new IHttpClientListener() {
			@Override
			public void onSuccess(String content) {
				LogUtil.log("api request response:"+content);
				if (callback == null){
					return;
				}

				try {
					JSONObject json = new JSONObject(content);
					String statusResult = json.optString("status");
					if(TextUtils.equals(statusResult,SERVER_OK)){
						callback.success(json);
					}else {
						int errno = Integer.parseInt(json.optString("error_no"));
						String errmsg = json.optString("error_msg");
						String err = "[" + errno + "]" + errmsg;
						callback.failed(S_ERROR, err);
					}
				} catch (JSONException | NumberFormatException e) {
					String err = "[" + JSON_ERR + "]" + e.getMessage();
					LogUtil.log("api request failed:json parse error=>"+e.toString());
					callback.failed(JSON_ERR, err);
				}

			}

			@Override
			public void onFailed(String err) {
				if (callback != null) {
					callback.failed(S_ERROR, "[" + S_ERROR + "]" + err);
				}
			}
		});
	}

	private static StringBuffer getRequestData(Map<String, Object> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// URLEncoder turns a space into "+", so b="x y" becomes "b=x+y", unlike Uri.encode
				// in the GET path.
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), encode))
						.append("&");

			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);

		} catch (Exception e) {
			// On an encoding failure the stack trace is printed and whatever was built so far is
			// returned.
			e.printStackTrace();
		}

		return stringBuffer;
	}

	protected String getBaseUrl() {
		String base = ServerAPI.BASE_URL_GLOBAL;

		// Only one trailing slash is removed, so the "/" added in getUrl is not doubled.
		if(base.endsWith("/")){
			base = base.substring(0,base.length()-1);
		}

		return base;
	}

	protected String getUrl(String url){
		if(CommonUtil.isEmptyStr(url)){
			return getBaseUrl();
		}

		if(!url.startsWith("http")&&!url.startsWith("https")){
			if(!url.startsWith("/")){
				url = "/"+url;
			}
			url = getBaseUrl()+url;
		}

		return url;
	}
}
