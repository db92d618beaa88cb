package com.zenrezo.account.utils;

import android.os.Build;

import com.zenrezo.ssdk.tools.SDKContext;
import com.zenrezo.ssdk.tools.SystemInformation;

/**
 * The account SDK's device facts: the SDK's SystemInformation, with the device id of the app's
 * context.
 */
public class DeviceUtil extends SystemInformation {

    public static String avalonDeviceID() {
        return avalonDeviceID(SDKContext.app().getContext());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
