/*
 * Stores and reads a single device identifier string in a private SharedPreferences file.
 */
package com.zenrezo.ssdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    private static final String FILE = "avl_user";
    private static final String DEVICE_ID = "user_identify";

    private static SharedPreferences getPreference(Context context){
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveDeviceIdentify(Context context,String identifyCode){
        SharedPreferences sh = getPreference(context);
        SharedPreferences.Editor edit = sh.edit();
        edit.putString(DEVICE_ID,identifyCode);
        // apply writes to disk in the background; a following getDeviceIdentify already sees the
        // new value from memory.
        edit.apply();
    }

    public static String getDeviceIdentify(Context context){
        SharedPreferences preferences = getPreference(context);
        // Null when no identifier has been saved yet.
        return preferences.getString(DEVICE_ID,null);
    }
}
