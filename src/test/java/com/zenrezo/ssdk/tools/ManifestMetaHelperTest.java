/*
 * Checks how ManifestMetaHelper reads the SDK's settings when the host app's manifest has no
 * meta-data at all.
 */
package com.zenrezo.ssdk.tools;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's settings read from the host app's manifest meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ManifestMetaHelperTest {

    @Test
    public void aManifestWithoutMetaDataRunsInDebugModeWithNoGameId() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager shadow sets the app's own meta-data bundle to null, so
        // both parsers must handle a missing bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // With no meta-data, parseRunningMode is expected to return true and parseGameID null.
        assertTrue(ManifestMetaHelper.parseRunningMode(app));
        assertNull(ManifestMetaHelper.parseGameID(app));
    }
}
