/*
 * Login outcome callback: user info, cancellation, or an error message.
 */
package com.zenrezo.account.callback;

import org.json.JSONObject;

public interface ILogin {
    void loginSuccess(JSONObject userInfo);
    void loginCancel();
    void loginError(String error);
}
