/*
 * A process-wide client that sends GET and form POST requests through NetworkSelector, choosing
 * its https or http method from the URL's scheme. The single instance is created by the holder
 * class on the first client() call.
 */
package com.zenrezo.global.net;

import com.zenrezo.ssdk.net.NetworkSelector;

public class HttpConnect {

	private HttpConnect() {
	}

	private static HttpConnect mInstance;

	private boolean isHttps(String url) {
		// Leading whitespace is ignored, and every other URL takes the plain http method.
		return url.trim().startsWith("https");
	}

	private static class SingleTonHolder {
		private static final HttpConnect sInstance = new HttpConnect();
	}

	public static HttpConnect client() {
		return SingleTonHolder.sInstance;
	}

	public void sendGet(String url, IHttpClientListener listener) {
		if (isHttps(url)) {
			NetworkSelector.selector().getWithHttps(url, listener);
		} else {
			NetworkSelector.selector().getWithHttp(url, listener);
		}
	}

	public void sendPostWithForm(String url, String formData,
			IHttpClientListener listener) {
		if (isHttps(url)) {
			NetworkSelector.selector()
					.postFormWithHttps(url, formData, listener);
		} else {
			NetworkSelector.selector()
					.postFormWithHttp(url, formData, listener);
		}
	}

}
