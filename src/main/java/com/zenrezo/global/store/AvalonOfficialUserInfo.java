/*
 * Holds a signed-in user's ids, phone number, app id, token and real-name status, and converts
 * them to and from one nested JSON shape. create reads the same object that toJSON writes, which
 * is how the account round-trips through local storage. User fields sit under "user"."user_info",
 * open fields under "user"."open_info", and the status string under a top-level "state".
 */
package com.zenrezo.global.store;

import org.json.JSONException;
import org.json.JSONObject;

public class AvalonOfficialUserInfo {

    private String userId;
    private String mobile;
    private String appId;
    private String openId;
    private String token;

    private RealNameStatus realNameStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RealNameStatus getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(RealNameStatus realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public AvalonOfficialUserInfo(String userId, String mobile, String appId, String openId, String token, RealNameStatus realNameStatus) {
        this.userId = userId;
        this.mobile = mobile;
        this.appId = appId;
        this.openId = openId;
        this.token = token;
        this.realNameStatus = realNameStatus;
    }

    /**
     * Expects "user" to hold both the "user_info" and "open_info" objects. An absent string key
     * comes back from optString as an empty string, never null.
     */
    public static AvalonOfficialUserInfo create(JSONObject jo) {
        JSONObject userObj = jo.optJSONObject("user");
        JSONObject userInfo = userObj.optJSONObject("user_info");
        JSONObject openObj = userObj.optJSONObject("open_info");
        String userId = userInfo.optString("userId");
        String phone = userInfo.optString("mobile");

        String appId = openObj.optString("appId");
        String openId = openObj.optString("openId");
        String token = openObj.optString("token");
        // optString gives "" when "state" is absent, so auth is never null, and an absent or
        // unmatched value leaves status null; for example "wait" maps to WAIT and "pending" maps
        // to null.
        String auth = jo.optString("state");
        RealNameStatus status = null;
        if (auth.equals(RealNameStatus.FAIL.getValue())) {
            status = RealNameStatus.FAIL;
        } else if (auth.equals(RealNameStatus.WAIT.getValue())) {
            status = RealNameStatus.WAIT;
        } else if (auth.equals(RealNameStatus.SUCCESS.getValue())) {
            status = RealNameStatus.SUCCESS;
        }

        return new AvalonOfficialUserInfo(userId, phone, appId, openId, token, status);
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            JSONObject userInfo = new JSONObject();
            userInfo.put("userId", userId);
            userInfo.put("mobile", mobile);
            // A null status puts a null value, which Android's JSONObject treats as removing the
            // key, so create later reads "" and restores null again.
            obj.put("state", realNameStatus == null ? null : realNameStatus.getValue());
            user.put("user_info", userInfo);
            JSONObject openInfo = new JSONObject();
            openInfo.put("appId", appId);
            openInfo.put("openId", openId);
            openInfo.put("token", token);
            user.put("open_info", openInfo);
            obj.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    /**
     * Real-name verification state; each constant's value is the exact string stored in and
     * matched from "state".
     */
    public enum RealNameStatus {

        SUCCESS("success"),
        FAIL("fail"),
        WAIT("wait");

        private String value;

        public String getValue() {
            return value;
        }

        RealNameStatus(String value) {
            this.value = value;
        }

    }

}
