/*
 * Receives the parsed JSON reply on success, or an error code and a "[code]message" text.
 */
package com.zenrezo.global.net;

import org.json.JSONObject;

public interface IResponseCallback {
	void success(JSONObject response);
	void failed(int errno, String errmsg);
}
