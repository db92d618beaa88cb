package com.zenrezo.account.comm;

import android.content.Context;

import com.zenrezo.account.net.ServerAPI;
import com.zenrezo.ssdk.plugin.PluginTool;
import com.zenrezo.ssdk.tools.LogUtil;

import org.json.JSONObject;

/**
 * Called from applicationOnCreate. If the asset is missing, is not JSON or has no sdk_env,
 * BASE_URL_GLOBAL keeps its previous value.
 */
public class ConfigFileParse {

    private static final String FILE_NAME = "avalon_sdk_properties.json";

    public static void parse(Context context)
    {
        JSONObject jsonObject = PluginTool.parseAssetsJSONFile(context, FILE_NAME);
        if (jsonObject == null) {
            LogUtil.log("解析"+FILE_NAME+"错误");
            return;
        }
        LogUtil.log("config content:" + jsonObject);
        ServerAPI.BASE_URL_GLOBAL = jsonObject.optString("sdk_env", ServerAPI.BASE_URL_GLOBAL);
    }
}
