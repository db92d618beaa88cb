/*
 * Checks the anti-addiction behaviour that follows a loginThree call by setting keys in the
 * server's settings before the call, then reading the top window's text and the reply Device keeps
 * under each call name. setUp starts the server and enters the game, so every test begins from the
 * game screen. The play-time notices and the heartbeat kick are timed by the service's own threads
 * in real seconds, so those tests poll with shownInTime. The login notice and the login limit come
 * with the login itself, so a fixed wait is enough for them.
 */
package com.zenrezo.gamecenter.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

/** Anti-addiction as the login check's answer starts it: play-time notices, heartbeat, login notices and limit. */
@RunWith(RobolectricTestRunner.class)
public class AvalonOnlineServiceTest {
    private final Device device = new Device();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // The game is entered before each test, so every loginThree call comes from the game
        // screen.
        device.enterGame();
    }

    /**
     * Whether the top window comes to show that text while the service's own threads, which count
     * in real seconds, run for ten seconds at most; the login screen closes first.
     */
    private boolean shownInTime(String text) throws Exception {
        device.run("wait 0.6");
        // Polls every 0.05 s until the text appears or 10000 ms have passed. The check on the
        // return line reads the screen again, so a text that shows up right at the deadline still
        // counts.
        for (long end = System.currentTimeMillis() + 10000; !device.screen().contains(text) && System.currentTimeMillis() < end; ) {
            device.waitSeconds(0.05);
        }
        return device.screen().contains(text);
    }

    @Test
    public void fifteenMinutesLeftShowsTheirNotice() throws Exception {
        // Read as seconds, 901 is one second over 15 minutes, so the fifteen-minute notice is the
        // next one due.
        server.settings.put("residue_times", "901");
        device.run("call loginThree {}");
        assertTrue(shownInTime("bs_tip_txt: You have 15 minutes of play time left today."));
        device.run("tap bs_tip_close");
        // Closing the tip leaves no dialog on the screen.
        assertFalse(device.screen().contains("+ dialog"));
    }

    @Test
    public void fiveMinutesLeftShowsTheirNotice() throws Exception {
        // 301 seconds is one second over 5 minutes, which makes the five-minute notice the next
        // one.
        server.settings.put("residue_times", "301");
        device.run("call loginThree {}");
        assertTrue(shownInTime("bs_tip_txt: You have 5 minutes of play time left today."));
    }

    @Test
    public void aHeartbeatThatKicksThePlayerEndsPlayAndLogsOut() throws Exception {
        server.settings.put("anti_heartbeat_switch", "true");
        // A one-second interval lets several heartbeats fit inside the ten-second polling window.
        server.settings.put("anti_heartbeat_interval", "1");
        device.run("call loginThree {}");
        assertEquals(0, Device.reply("loginThree").getInt("code"));
        // Kicking is switched on only after the login has succeeded, so it reaches the client
        // through a later heartbeat and not through the login.
        server.settings.put("is_kicking_player", "true");
        assertTrue(shownInTime("bs_tip_txt: Your play time for today is over."));
        assertTrue(server.received.contains("/supersdk/v1/app/antiAddiction/antiHeartBeat"));
        // The kick reaches the game through the registerAntiListener reply as well as through the
        // tip.
        assertEquals(0, Device.reply("registerAntiListener").getInt("code"));
        device.run("tap bs_tip_btn");
        // Tapping the tip's button logs the player out, and the logout reply has code 0.
        assertEquals(0, Device.reply("logout").getInt("code"));
    }

    @Test
    public void aLoginNoticeIsShown() throws Exception {
        server.settings.put("anti_msg", "Minors may play one hour a day.");
        device.run("call loginThree {}");
        device.run("wait 0.6");
        assertTrue(device.screen().contains("bs_tip_txt: Minors may play one hour a day."));
        device.run("tap bs_tip_btn");
        // The loginThree reply is checked only after the notice has been tapped.
        assertEquals(0, Device.reply("loginThree").getInt("code"));
    }

    @Test
    public void aLoginOverTheLimitShowsItAndLogsOut() throws Exception {
        server.settings.put("login_limit", "true");
        device.run("call loginThree {}");
        device.run("wait 0.6");
        assertTrue(device.screen().contains("bs_tip_txt: Your play time for today is used up."));
        // A login over the limit sends the game no loginThree reply at all; the logout comes from
        // the tip's button.
        assertNull(Device.reply("loginThree"));
        device.run("tap bs_tip_btn");
        assertEquals(0, Device.reply("logout").getInt("code"));
    }
}
