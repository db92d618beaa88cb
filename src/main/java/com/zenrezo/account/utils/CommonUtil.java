package com.zenrezo.account.utils;

/**
 * Helpers of the account SDK's screens.
 */
public class CommonUtil extends com.zenrezo.ssdk.tools.CommonUtil {

    /** Taps closer together than this count as one. */
    private static final long QUICK_CLICK_MS = 500;
    private static long lastClick;

    /**
     * True when called again within half a second of the previous call, so a second tap is
     * dropped.
     */
    public static synchronized boolean isQuickClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean quick = now - lastClick < QUICK_CLICK_MS;
        lastClick = now;
        return quick;
    }
}
