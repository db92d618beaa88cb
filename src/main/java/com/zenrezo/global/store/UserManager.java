/*
 * Keeps the local login state in one private SharedPreferences file: the serialized account, the
 * quick-login flag, the last login channel, a user identity string and a visitor temporary id. It
 * is a process-wide singleton, and init must receive a context before any other call, since every
 * read and write goes through that context. Writes use apply, so the in-memory value changes at
 * once and the file is written later.
 */
package com.zenrezo.global.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrezo.ssdk.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

// ToDo 本地用户信息管理
public class UserManager {

    private static final String U_FILE = "avl_user";
    private static final String USER_TAG = "user";
    private static final String LOGIN_CHANNEL_TAG = "login_type";
    private static final String LOGIN_STATUS = "login_status";
    private static final String USER_IDENTIFY = "user_identify";
    private static final String VISITOR_TEMP_TAG = "visitor_temp_id";

    private static class SingleTonHelper {
        private static final UserManager sInstance = new UserManager();
    }

    private Context context;

    public static UserManager manager() {
        return SingleTonHelper.sInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreference() {
        return context.getSharedPreferences(U_FILE, Context.MODE_PRIVATE);
    }

    // 快速登录状态
    public boolean quickLoginStatus() {
        // This is false until setQuickLoginStatus(true) is stored, and logout resets it to false.
        return getPreference().getBoolean(LOGIN_STATUS, false);
    }

    public void setQuickLoginStatus(boolean status) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(LOGIN_STATUS, status);
        editor.apply();
    }

    // 用户信息相关
    public void saveAccount(AvalonOfficialUserInfo avalonUser) {
        SharedPreferences.Editor editor = getPreference().edit();
        // Stored as the JSON from toJSON, which getLoginUserInfo parses back through create.
        editor.putString(USER_TAG, avalonUser.toJSON().toString());
        editor.apply();

        LogUtil.log("save account success:" + avalonUser.getUserId());
    }

    public void saveTempID(String userID) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(VISITOR_TEMP_TAG, userID);
        editor.apply();
    }

    public String getVisitorTempID() {
        // An empty string means the id was either never set or cleared by clearTempID.
        return getPreference().getString(VISITOR_TEMP_TAG, "");
    }

    public void clearTempID() {
        saveTempID("");
    }

    public AvalonOfficialUserInfo getLoginUserInfo() {
        String userStr = getPreference().getString(USER_TAG, null);
        // Covers both a missing entry and the empty string written by clearAccount.
        if (TextUtils.isEmpty(userStr)) {
            return null;
        } else {
            try {
                JSONObject pair = new JSONObject(userStr);
                return AvalonOfficialUserInfo.create(pair);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void clearAccount() {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(USER_TAG, "");
        editor.apply();
    }

    // 登录状态相关
    public void logout() {
        // Only the flag and the account are reset; the login type, identity and temp id stay.
        setQuickLoginStatus(false);
        clearAccount();
    }

    // 用户唯一标识
    public String getUserIdentify() {
        return getPreference().getString(USER_IDENTIFY, null);
    }

    public void saveUserIdentify(String identify) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(USER_IDENTIFY, identify);
        editor.apply();
    }

    public void saveLoginType(LoginType type) {
        SharedPreferences.Editor editor = getPreference().edit();
        // Stores the value name, for example "Google", not the numeric tag.
        editor.putString(LOGIN_CHANNEL_TAG, type.getValue());
        editor.apply();
    }

    public LoginType lastLoginType() {
        // A missing entry defaults to the visitor value, and any unmatched string also falls to
        // VISITOR, so a saved "Google" returns Google and an empty string returns VISITOR.
        String type = getPreference().getString(LOGIN_CHANNEL_TAG, LoginType.VISITOR.getValue());
        if (TextUtils.equals(type, LoginType.Facebook.getValue())) {
            return LoginType.Facebook;
        } else if (TextUtils.equals(type, LoginType.Google.getValue())) {
            return LoginType.Google;
        } else {
            return LoginType.VISITOR;
        }
    }
}
