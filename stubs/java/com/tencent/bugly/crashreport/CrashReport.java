package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Bugly's crash reporting (its members that the project calls). It keeps the app id
 * and the user id, and prints each caught exception as Bugly's server would receive it; the
 * reports are kept, oldest first, in {@link #sent}. Reports posted before initCrashReport are
 * dropped, as nothing knows where to send them.
 */
public class CrashReport {

    /** The reports "sent", oldest first. */
    public static final List<JSONObject> sent = new ArrayList<>();
    private static String appId;
    private static String packageName;
    private static String userId;

    public static void initCrashReport(Context context, String crashAppId, boolean debug) {
        appId = crashAppId;
        packageName = context.getPackageName();
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static synchronized void postCatchedException(Throwable throwable) {
        if (appId == null) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("app_id", appId);
            report.put("package", packageName);
            report.put("user_id", userId);
            report.put("type", throwable.getClass().getName());
            report.put("message", throwable.getMessage());
            StackTraceElement[] stack = throwable.getStackTrace();
            report.put("at", stack.length > 0 ? stack[0].toString() : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sent.add(report);
        System.out.println("bugly> " + report);
    }
}
