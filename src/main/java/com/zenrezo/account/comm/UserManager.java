/*
 * Keeps account state in one private SharedPreferences file. The file holds a quick-login flag,
 * the signed-in user as JSON, the last login type, an identify string, a visitor temp id and a
 * first-install flag. init must be called before any other method, because every read and write
 * goes through the stored context. Writes use apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package com.zenrezo.account.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrezo.account.entity.AvalonOfficialUserInfo;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.ssdk.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    private Context context;

    /**
     * The file name and keys below are the stored format; renaming any of them loses the existing
     * saved values.
     */
    private static final String U_FILE = "avl_user";
    private static final String USER_TAG = "user";
    private static final String LOGIN_STATUS = "login_status";
    private static final String LOGIN_CHANNEL_TAG = "login_type";
    private static final String USER_IDENTIFY = "user_identify";
    private static final String INSTALL_FLAG = "install_user";
    private static final String VISITOR_TEMP_TAG = "visitor_temp_id";


    private static class SingleTonHelper{
        private static final UserManager sInstance = new UserManager();
    }

    public static UserManager manager(){
        return SingleTonHelper.sInstance;
    }

    public void init(Context context){
        this.context = context;
    }

    private SharedPreferences getPreference(){
        return context.getSharedPreferences(U_FILE,Context.MODE_PRIVATE);
    }

    public boolean quickLoginStatus(){
        return getPreference().getBoolean(LOGIN_STATUS,false);
    }

    public void setQuickLoginStatus(boolean status){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(LOGIN_STATUS,status);
        editor.apply();
    }

    /**
     * Stores the JSON from info.toJSON(), which getLoginUserInfo parses back with
     * AvalonOfficialUserInfo.create.
     */
    public void saveAccount(AvalonOfficialUserInfo info){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(USER_TAG,info.toJSON().toString());
        editor.apply();
        LogUtil.log("save account success:" + info.toJSON());
    }

    public void saveTempID(String tempID){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(VISITOR_TEMP_TAG,tempID);
        editor.apply();
    }

    public String getVisitorTempID(){
        return getPreference().getString(VISITOR_TEMP_TAG,"");
    }

    /**
     * Writes an empty string rather than removing the key, so getVisitorTempID returns empty
     * either way.
     */
    public void clearTempID(){
        saveTempID("");
    }

    /**
     * Returns null if the user entry is missing, if it was blanked by clearAccount, or if its JSON
     * fails to parse.
     */
    public AvalonOfficialUserInfo getLoginUserInfo(){
        String content = getPreference().getString(USER_TAG,null);
        if (TextUtils.isEmpty(content)) return null;
        try {
            JSONObject json = new JSONObject(content);
            return AvalonOfficialUserInfo.create(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearAccount(){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(USER_TAG,"");
        editor.apply();
    }

    /**
     * Resets only the quick-login flag and the user entry. The login type, identify string, temp
     * id and install flag all stay.
     */
    public void logout(){
        setQuickLoginStatus(false);
        clearAccount();
    }

    public String getUserIdentify(){
        return getPreference().getString(USER_IDENTIFY,null);
    }

    public void saveUserIdentify(String identify){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(USER_IDENTIFY,identify);
        editor.apply();
    }

    // 保存登录的类型 Google Facebook Visitor
    public void saveLoginType(PlatformCategory type){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(LOGIN_CHANNEL_TAG,type.getValue());
        editor.apply();
    }

    /**
     * Compares the stored display value with each platform's value. Anything else, including a
     * missing entry or GameCenter, falls back to VISITOR; for example, a stored "Google" returns
     * Google.
     */
    public PlatformCategory lastLoginType(){
        String value = getPreference().getString(LOGIN_CHANNEL_TAG,PlatformCategory.VISITOR.getValue());
        if (TextUtils.equals(value,PlatformCategory.Facebook.getValue())){
            return PlatformCategory.Facebook;
        }else if (TextUtils.equals(value,PlatformCategory.Google.getValue())){
            return PlatformCategory.Google;
        }else {
            return PlatformCategory.VISITOR;
        }
    }

    /**
     * Returns true only if the install flag was never cleared and no user is stored. With a fresh
     * file, it returns true. After saveAccount but before saveInstallNewUser, it returns false.
     */
    public boolean isInstallUser(){
        boolean newUser = getPreference().getBoolean(INSTALL_FLAG,true);
        if (newUser){
            // 还应该判断没有登录过的用户才属于在安装之后第一次打开游戏
            if (getLoginUserInfo() != null){  // 有登录过的老用户
                return false;
            }
        }
        return newUser;
    }

    /**
     * Once the flag is false, isInstallUser stays false for the life of this preference file.
     */
    public void saveInstallNewUser(){
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(INSTALL_FLAG,false);
        editor.apply();
    }
}
