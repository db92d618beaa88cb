/*
 * Writes info-level messages under one fixed tag, only while the public debug flag is true, which
 * starts enabled.
 */
package com.zenrezo.ssdk.tools;

import android.util.Log;

/**
 * 设置SDK运行时的Log输出相关
 */
public class LogUtil {
    /**日志TAG*/
    private static final String TAG = "avalon-ssdk" ;
    /**是否打印日志*/
    public static boolean debug = true;

    public static void log(String str) {
        if(debug) {
            Log.i(TAG, str);
        }
    }
}
