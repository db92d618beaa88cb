/*
 * Narrows the network selector's listener to callbacks that receive the response as a String.
 */
package com.zenrezo.global.net;

public interface IHttpClientListener extends com.zenrezo.ssdk.net.IHttpClientListener {
	void onSuccess(String response);
	void onFailed(String response);
}
