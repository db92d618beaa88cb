/*
 * Reads the channel info that PluginManager loads from the app's shipped channel file and checks
 * its id, its version, its grant_app parameter and the first two plugins in list order.
 */
package com.zenrezo.ssdk.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel file the app ships, as the SDK's application reads it at start. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void theShippedChannelFileNamesTheGooglePlayChannel() {
        ChannelInfo channel = PluginManager.getInstance().getChannelInfo();
        assertEquals("1001", channel.getChannelID());
        assertEquals("1.0.0", channel.getChannelVersion());
        assertEquals("gpandroid", channel.getChannelParam().optString("grant_app"));
        // List order matters: index 0 is the GPWrapper channel plugin, and index 1 is an
        // application plugin.
        assertEquals(PluginMark.TYPE_CHANNEL, channel.getChannelPlugins().get(0).getType());
        assertEquals("com.zenrezo.ssdk.channel.GPWrapper", channel.getChannelPlugins().get(0).getClassPath());
        assertEquals(PluginMark.TYPE_APPLICATION, channel.getChannelPlugins().get(1).getType());
    }
}
