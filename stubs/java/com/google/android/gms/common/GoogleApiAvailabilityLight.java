package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services check: the stand-in device has Play services (0, success).
 */
public class GoogleApiAvailabilityLight {

    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
