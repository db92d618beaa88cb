package com.zenrezo.ssdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestMetaHelper {
    private static final String SUPER_SDK_APP_ID = "SUPER_SDK_APP_ID";
    private static final String SUPER_SDK_APP_KEY = "SUPER_SDK_APP_KEY";
    private static final String SUPER_SDK_MODE = "com.zenrezo.private.log";
    private static final String SUPER_SDK_ENV = "SUPER_SDK_ENV";

    /**
     * Reads SUPER_SDK_APP_ID from the app's own manifest meta-data. Returns null when the key or
     * the whole meta-data is absent, or the package lookup fails.
     */
    public static String parseGameID(Context context) {
        String v = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            v = appInfo.metaData == null ? null : appInfo.metaData.getString(SUPER_SDK_APP_ID,null);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * parse Game key from manifest
     *
     * @param context ctx
     * @return game key
     */
    public static String parseGameKey(Context context) {
        String v = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            v = appInfo.metaData == null ? null : appInfo.metaData.getString(SUPER_SDK_APP_KEY,null);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * Returns true (debug) when the value is "debug", the key or the whole meta-data is missing, or
     * the lookup fails. Any other value counts as release.
     */
    public static boolean parseRunningMode(Context context) {
        String v = "debug";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Unlike the other keys, this one uses a package-style name.
            v = appInfo.metaData == null ? "debug" : appInfo.metaData.getString(SUPER_SDK_MODE,"debug");
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Logs the raw value read, not the returned boolean.
        LogUtil.log("release="+v);

        return TextUtils.equals(v,"debug");
    }


    /**
     * Null when SUPER_SDK_ENV or the whole meta-data is absent, or the lookup fails.
     */
    public static String parseSDKEnvironment(Context context) {
        String v = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            v = appInfo.metaData == null ? null : appInfo.metaData.getString(SUPER_SDK_ENV,null);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }
}
