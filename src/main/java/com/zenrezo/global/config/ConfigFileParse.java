/*
 * Reads the avalon_sdk_properties.json asset at application start and sets the global server base
 * URL from its sdk_env field. If the asset cannot be parsed, the error is logged and the base URL
 * keeps its previous value.
 */
package com.zenrezo.global.config;

import android.content.Context;

import com.zenrezo.account.net.ServerAPI;
import com.zenrezo.ssdk.plugin.PluginTool;
import com.zenrezo.ssdk.tools.LogUtil;

import org.json.JSONObject;

/**
 * 使用示例：
 * 1、文件放在Assets目录
 * 2、java代码调用：ConfigFileParse.parse(context)
 * 【该方法在Application中调用】
 */
public class ConfigFileParse {

    private static final String FILE_NAME = "avalon_sdk_properties.json";

    public static void parse(Context context) {
        // content
        JSONObject json = PluginTool.parseAssetsJSONFile(context, FILE_NAME);
        if (json == null) {
            LogUtil.log("解析avalon_sdk_properties.json错误");
            return;
        }
        LogUtil.log("config content:" + json);
        // parse
        ServerAPI.BASE_URL_GLOBAL = json.optString("sdk_env");
    }
}
