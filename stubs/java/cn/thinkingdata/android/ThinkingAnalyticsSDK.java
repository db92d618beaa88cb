package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData analytics SDK (its members that the project calls). One instance a
 * project app id: it issues a distinct id once per install (kept in the app's preferences) and
 * takes the device id from ANDROID_ID, keeps the account id it is logged in with and the super
 * properties, and prints each event as its server would receive it, the super properties merged
 * under the event's own. The events are kept, oldest first, in {@link #sent}.
 */
public class ThinkingAnalyticsSDK {

    /** The automatic events an app may turn on. */
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static String ntpServer;

    /** The events "sent", oldest first. */
    public final List<JSONObject> sent = new ArrayList<>();
    private final TDConfig config;
    private final String distinctId;
    private final String deviceId;
    private JSONObject superProperties = new JSONObject();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id_" + config.appId, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id_" + config.appId, id).apply();
        }
        distinctId = id;
        String androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId != null ? androidId : id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /** The instance configured for that app id; one with no server if none was. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        return sdk != null ? sdk : sharedInstance(TDConfig.getInstance(context, appId, ""));
    }

    /** Event times would be taken from this NTP server; the stand-in notes it and uses the device clock. */
    public static void calibrateTimeWithNtp(String server) {
        ntpServer = server;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        System.out.println("thinkingdata> " + config.appId + " auto-tracks " + types + " (time from " + ntpServer + ")");
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = putAll(putAll(new JSONObject(), superProperties), properties);
        JSONObject event = new JSONObject();
        put(event, "#type", "track");
        put(event, "#event_name", eventName);
        put(event, "#time", System.currentTimeMillis());
        put(event, "#distinct_id", distinctId);
        put(event, "#account_id", accountId);
        put(event, "#device_id", deviceId);
        put(event, "properties", merged);
        sent.add(event);
        System.out.println("thinkingdata> " + config.serverUrl + " " + config.appId + " " + event);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private static JSONObject putAll(JSONObject object, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(object, key, from.opt(key));
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
