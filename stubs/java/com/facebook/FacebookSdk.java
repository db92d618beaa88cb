package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK's settings (Facebook's sign-in service is not rebuilt, see the
 * README): it keeps the flags the app sets, and the app's context, which the real SDK picks up
 * at start.
 */
public final class FacebookSdk {

    static boolean debugEnabled;
    static boolean autoLogAppEvents;
    static boolean advertiserIdCollection;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollection = enabled;
    }

    static Context context() {
        return ActivityThread.currentApplication();
    }
}
