/*
 * Gathers device, app, locale, network and memory facts from Build and from system services. Every
 * method is static and keeps no state, except avalonDeviceID, which stores a generated id through
 * SPHelper the first time it runs.
 */
package com.zenrezo.ssdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts sent with requests and to the game.
 */
public class SystemInformation {

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceBasicInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getCpuType() {
        // The first entry of SUPPORTED_ABIS is the ABI the device prefers most.
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    /** "tablet" when the screen is large or bigger, else "phone". */
    public static String androidDeviceType(Context context) {
        // The mask keeps only the screen size bits. Large and xlarge reach
        // SCREENLAYOUT_SIZE_LARGE, while small and normal fall below it.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // When the package lookup fails, the name falls back to "" and the code to 0.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getLocalLanguage(Context context) {
        return locale(context).getLanguage();
    }

    private static Locale locale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // API 24 added the locale list, whose first entry is the primary locale; older releases
        // read the single locale field.
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** WIFI, MOBILE, the type name of another network, or NONE. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active. A network that exists but is not
        // connected also reports NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /** Pixels, width x height. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a display 1080 pixels wide and 2400 high gives "1080x2400". The values
        // follow the current orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getTotalMemorySize(Context context) {
        // Formatter turns the byte count into a readable size string for the context's locale.
        return Formatter.formatFileSize(context, memoryInfo(context).totalMem);
    }

    public static String getFreeMemorySize(Context context) {
        return Formatter.formatFileSize(context, memoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * The SDK's own device id: made once and kept as the device identify of SPHelper.
     */
    public static String avalonDeviceID(Context context) {
        // A null from SPHelper means there is no id yet. A random UUID is then generated and
        // saved, so the next call reads it back instead of making another.
        String id = SPHelper.getDeviceIdentify(context);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SPHelper.saveDeviceIdentify(context, id);
        }
        return id;
    }
}
