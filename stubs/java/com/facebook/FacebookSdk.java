package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK's settings (Facebook's sign-in service is not rebuilt, see the
 * README): the flags the app sets change nothing here, as the stand-in has no debug log, app
 * events or advertiser id; it gives the app's context, which the real SDK picks up at start.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }

    static Context context() {
        return ActivityThread.currentApplication();
    }
}
