/*
 * Holds one Context in a single instance, created on the first app() call through the holder
 * class; each setContext replaces the earlier value.
 */
package com.zenrezo.ssdk.tools;

import android.content.Context;

/**
 * Process-wide Context holder. getContext() returns null until setContext is called.
 */
public class SDKContext {

    private Context context;

    private static final class SingleTon {
        private static final SDKContext app = new SDKContext();
    }

    public static SDKContext app() {
        return SingleTon.app;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
