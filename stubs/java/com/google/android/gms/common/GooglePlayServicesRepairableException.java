package com.google.android.gms.common;

/**
 * Stand-in: Play services need an update or repair by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
