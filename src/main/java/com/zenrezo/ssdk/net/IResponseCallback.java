package com.zenrezo.ssdk.net;

import org.json.JSONObject;

/**
 * ApiRequest's outcome: the parsed JSON body when status is "ok", otherwise a code and a message.
 */
public interface IResponseCallback {

    void success(JSONObject obj);

    void failed(int code, String msg);
}
