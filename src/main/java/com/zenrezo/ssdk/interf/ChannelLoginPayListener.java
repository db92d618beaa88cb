/*
 * Callback contract for a channel's login and payment outcomes, with a success method and a
 * failure method for each.
 */
package com.zenrezo.ssdk.interf;

import org.json.JSONObject;

public interface ChannelLoginPayListener {

    void loginSuccess(JSONObject userInfo, JSONObject channelExtension, JSONObject imeiInfo);

    void loginFailed(int code, String msg);

    void paySuccess(String productId, String cpOrderId, String bi);

    void payFailed(int code, String msg);
}
