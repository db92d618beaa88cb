package cn.thinkingdata.android;

import android.content.Context;

/**
 * Stand-in for ThinkingData's configuration of one project: its app id and the server that
 * receives its events.
 */
public class TDConfig {

    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context.getApplicationContext(), appId, serverUrl);
    }
}
