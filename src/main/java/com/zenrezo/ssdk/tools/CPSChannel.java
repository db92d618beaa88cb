package com.zenrezo.ssdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The CPS channel of this build: the manifest meta-data avalon_cps_channel, "" when it has none.
 */
public class CPSChannel {

    public static String read(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("avalon_cps_channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
