package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer attribution SDK (its members that the project calls). It keeps the
 * dev key, issues an AppsFlyer id once per install (kept in the app's preferences), and prints each
 * request that AppsFlyer's servers would receive: the launch on start and every in-app event with
 * its values. The requests are kept, oldest first, in {@link #sent}.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The requests "sent", oldest first. */
    public final List<JSONObject> sent = new ArrayList<>();
    private String devKey;
    private String appsFlyerId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        appsFlyerId = prefs.getString("af_id", null);
        if (appsFlyerId == null) {
            appsFlyerId = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("af_id", appsFlyerId).apply();
        }
        return this;
    }

    public void start(Context context) {
        send(context, "launch", null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(-1, "no dev key: init was not called");
            return;
        }
        send(context, eventName, eventValues);
        listener.onSuccess();
    }

    private synchronized void send(Context context, String eventName, Map<String, Object> eventValues) {
        JSONObject request = new JSONObject();
        try {
            request.put("app_id", context.getPackageName());
            request.put("af_id", appsFlyerId);
            request.put("event", eventName);
            request.put("event_values", eventValues == null ? new JSONObject() : new JSONObject(eventValues));
            request.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sent.add(request);
        System.out.println("appsflyer> " + request);
    }
}
