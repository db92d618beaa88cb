/*
 * Shows and dismisses LoadingProvider's one shared dialog on a plain Activity that Robolectric
 * builds. One test shows it from a background thread; the other shows, dismisses and shows again
 * on the test thread. Each test idles the main looper before reading ShadowDialog's latest dialog,
 * so any work the provider queued there has run. tearDown dismisses the dialog and idles as well,
 * because the same provider instance carries over to the next test.
 */
package com.zenrezo.global.provider;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The global account SDK's loading dialog, shown and dismissed from any thread. */
@RunWith(RobolectricTestRunner.class)
public class LoadingProviderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        LoadingProvider.provider().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShowFromANetworkThreadShowsTheDialog() throws Exception {
        // An anonymous Runnable can capture only effectively final locals, so a one-slot array
        // carries any exception back to the test thread.
        final Throwable[] thrown = new Throwable[1];
        Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadingProvider.provider().show(activity);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        network.start();
        // join makes sure that show has returned before the test checks for an exception or idles
        // the looper.
        network.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aShowRightAfterADismissShowsTheDialogAgain() {
        LoadingProvider.provider().show(activity);
        LoadingProvider.provider().dismiss();
        // The second show follows the dismiss with no idle in between, so the dialog must still be
        // showing once all the queued work has run in order.
        LoadingProvider.provider().show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
