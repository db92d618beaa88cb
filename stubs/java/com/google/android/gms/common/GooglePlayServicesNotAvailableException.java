package com.google.android.gms.common;

/**
 * Stand-in: Play services are missing on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
