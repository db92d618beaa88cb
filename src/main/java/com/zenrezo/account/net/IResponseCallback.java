/*
 * Carries ApiRequest's parsed outcome: the JSON of an ok reply, or an error code and message.
 */
package com.zenrezo.account.net;

import org.json.JSONObject;

public interface IResponseCallback {
    void success(JSONObject data);
    void failed(int errorCode, String errorMessage);
}
