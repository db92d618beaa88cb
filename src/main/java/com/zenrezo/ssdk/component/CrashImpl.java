/*
 * Connects the Bugly crash reporter to the game's analytics hooks. onCreate initialises it with
 * the app id from expand params, and onEnterGame tags later reports with the role id. A custom
 * event named upload_exception becomes an AvalonGameException that is posted as a caught
 * exception. The other hooks are empty apart from a log line on resume.
 */
package com.zenrezo.ssdk.component;

import android.app.Activity;

import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAnalytics;
import com.zenrezo.ssdk.tools.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONObject;

public class CrashImpl implements IAnalytics {

    private Activity activity;

    public CrashImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate() {

        JSONObject object = PluginManager.getInstance().getExpandParams(mPluginInfo());
        LogUtil.log("crash sdk param:" + object);
        String appId = object.optString("app_id");
        // The third argument, false, turns off the library's debug mode.
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
    }

    @Override
    public void onResume() {
        LogUtil.log("crash onResume");
    }

    @Override
    public void commonProperties(JSONObject publicProperty) {
    }

    @Override
    public void onEnterGame(SSDKRoleInfo info) {
        String roleId = info.getRoleId();
        LogUtil.log("bugly roleId:" + roleId);
        // Each role that enters the game replaces the user id, so reports made after a role switch
        // carry the new role's id.
        CrashReport.setUserId(roleId);
    }

    @Override
    public void onCompleteTutorial(String currentTutorialState) {

    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> properties) {

        // The name match ignores case, so "UPLOAD_EXCEPTION" also posts. Any other event name is
        // ignored.
        if (eventName.equalsIgnoreCase("upload_exception")) {
            // Absent keys fall back to defaults. With exception_type "NPE" and no exception_value,
            // the message is "NPE:"; with neither key, it is "GameException:".
            String type = properties.containsKey("exception_type") ? String.valueOf(properties.get("exception_type")) : "GameException";
            String msg = properties.containsKey("exception_value") ? String.valueOf(properties.get("exception_value")) : "";
            AvalonGameException exception = new AvalonGameException(type + ":" + msg);
            // The exception is built here rather than thrown by game code, so its stack trace
            // points at this method.
            CrashReport.postCatchedException(exception);
        }
    }

    @Override
    public JSONObject extraProperties() {
        return new JSONObject();
    }

    @Override
    public int analyticsType() {
        // Returns the fixed type number 1; the other analytics plugins here return 3 and 4.
        return 1;
    }

    @Override
    public void onInitSuc() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLogin(String uid, boolean suc) {

    }

    @Override
    public void onPurchaseBegin(SSDKPayInfo info) {

    }

    @Override
    public void onPurchase(SSDKPayInfo info) {

    }

    @Override
    public void onCreateRole(SSDKRoleInfo info) {

    }

    @Override
    public void onLevelUp(SSDKRoleInfo info) {

    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_ANALYTICS, "crash sdk", "com.zenrezo.ssdk.component.CrashImpl");
    }
}
