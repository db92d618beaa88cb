/*
 * An empty public class: no fields, no methods, only the default constructor.
 */
package com.zenrezo.ssdk.param;

public class SSDKRewardedVideoAd {
}
