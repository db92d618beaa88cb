/*
 * Looks up expand params for several class paths and checks one key each, showing which shipped
 * file each plugin draws its params from.
 */
package com.zenrezo.ssdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The expand plugin files the app ships, as the SDK's application reads them at start. */
@RunWith(RobolectricTestRunner.class)
public class PluginParamsTest {

    private static String param(String classPath, String key) {
        // Every lookup uses the analytics type and an empty name, so only the class path can
        // select the file. optString returns an empty string when the key is absent.
        return PluginManager.getInstance().getExpandParams(new PluginInfo(PluginMark.TYPE_ANALYTICS, "", classPath)).optString(key);
    }

    @Test
    public void eachPluginGetsTheParamOfTheFileThatListsItByClassPathAlone() {
        assertEquals("td_gpandroid", param("com.zenrezo.ssdk.component.AvalonShuShuData", "app_id"));
        // The data and application class paths share the same app_id.
        assertEquals("td_gpandroid", param("com.zenrezo.ssdk.component.AvalonShuShuApplication", "app_id"));
        assertEquals("bugly_gpandroid", param("com.zenrezo.ssdk.component.CrashImpl", "app_id"));
        assertEquals("devkey_gpandroid", param("com.zenrezo.ssdk.component.AppflyerDelegateApplication", "dev_key"));
        // An unlisted class path gets null rather than an empty object, so it is checked directly
        // instead of through param, which would throw on null.
        assertNull(PluginManager.getInstance().getExpandParams(new PluginInfo(PluginMark.TYPE_ANALYTICS, "", "com.example.Unlisted")));
    }
}
