/*
 * Checks CommonUtil.isQuickClick against Robolectric's system clock. A tap 400 ms after the last
 * one counts as quick, and one a further 600 ms on does not.
 */
package com.zenrezo.account.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The guard that drops a second tap that follows the first too closely. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void aTapWithinHalfASecondOfTheLastIsQuick() {
        // The hour-long jump puts any earlier tap, including one from another test in this
        // process, far behind, so this first call is not quick.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(CommonUtil.isQuickClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertTrue(CommonUtil.isQuickClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(CommonUtil.isQuickClick());
    }
}
