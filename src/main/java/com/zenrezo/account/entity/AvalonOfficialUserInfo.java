/*
 * Holds a signed-in official account: user id, mobile, app id, open id, token and real-name
 * status. It converts the account to and from nested JSON. toJSON writes "state" and a "user"
 * object, which holds "user_info" (userId, mobile) and "open_info" (appId, openId, token). create
 * reads that same shape back, so UserManager can save and restore the account as one string.
 */
package com.zenrezo.account.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方用户登录接口信息
 */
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
     * Reads the layout that toJSON writes. Missing string fields come back as empty strings
     * through optString.
     */
    public static AvalonOfficialUserInfo create(JSONObject json){
        JSONObject userJson = json.optJSONObject("user");
        JSONObject userInfoJson = userJson.optJSONObject("user_info");
        JSONObject openInfoJson = userJson.optJSONObject("open_info");
        // userId
        String userId = userInfoJson.optString("userId");
        String mobile = userInfoJson.optString("mobile");

        String appId = openInfoJson.optString("appId");
        String openId  = openInfoJson.optString("openId");
        String token = openInfoJson.optString("token");

        String stateTxt = json.optString("state");

        // Status stays null unless "state" exactly matches an enum value, and the match is
        // case-sensitive. For example, "wait" gives WAIT, but "Wait" gives null.
        RealNameStatus stateObject = null;
        if (stateTxt.equals(RealNameStatus.FAIL.getValue())){
            stateObject = RealNameStatus.FAIL;
        }else if (stateTxt.equals(RealNameStatus.WAIT.getValue())){
            stateObject = RealNameStatus.WAIT;
        }else if(stateTxt.equals(RealNameStatus.SUCCESS.getValue())){
            stateObject = RealNameStatus.SUCCESS;
        }


        return new AvalonOfficialUserInfo(userId, mobile, appId, openId, token, stateObject);
    }

    /**
     * The top-level object gets "state" before "user". If a put throws a JSONException, the
     * exception is printed and whatever was built so far is returned.
     */
    public JSONObject toJSON(){
        JSONObject json = new JSONObject();
        try {
            JSONObject userJson = new JSONObject();

            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("userId",userId);
            userInfoJson.put("mobile",mobile);

            json.put("state",realNameStatus.getValue());

            userJson.put("user_info",userInfoJson);

            JSONObject openInfoJson = new JSONObject();
            openInfoJson.put("appId",appId);
            openInfoJson.put("openId",openId);
            openInfoJson.put("token",token);
            userJson.put("open_info",openInfoJson);

            json.put("user",userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each constant's value is the lowercase string stored under "state" in the JSON.
     */
    public enum RealNameStatus{

        SUCCESS("success"),

        FAIL("fail"),

        WAIT("wait");

        private String value;

        public String getValue() {
            return value;
        }

        RealNameStatus(String value){
            this.value = value;
        }
    }

}
