package com.zenrezo.gamecenter.anti;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
        device.enterGame();
    }

    /** Lets the service's own threads, which count in real seconds, run for that long; the login screen closes. */
    private void runFor(long millis) throws Exception {
        Thread.sleep(millis);
        device.run("wait 1");
    }

    private static boolean sent(String head, int code) {
        List<String> messages = Device.unityMessages();
        for (String message : messages) {
            if (message.contains("\"head\":\"" + head + "\",\"code\":" + code + ",")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fifteenMinutesLeftShowsTheirNotice() throws Exception {
        server.settings.put("residue_times", "901");
        device.run("call loginThree {}");
        runFor(2000);
        assertTrue(device.screen().contains("bs_tip_txt: You have 15 minutes of play time left today."));
        device.run("tap bs_tip_close");
        assertFalse(device.screen().contains("+ dialog"));
    }

    @Test
    public void fiveMinutesLeftShowsTheirNotice() throws Exception {
        server.settings.put("residue_times", "301");
        device.run("call loginThree {}");
        runFor(2000);
        assertTrue(device.screen().contains("bs_tip_txt: You have 5 minutes of play time left today."));
    }

    @Test
    public void aHeartbeatThatKicksThePlayerEndsPlayAndLogsOut() throws Exception {
        server.settings.put("anti_heartbeat_switch", "true");
        server.settings.put("anti_heartbeat_interval", "1");
        device.run("call loginThree {}");
        assertTrue(sent("loginThree", 0));
        server.settings.put("is_kicking_player", "true");
        runFor(2500);
        assertTrue(server.received.contains("/supersdk/v1/app/antiAddiction/antiHeartBeat"));
        assertTrue(sent("registerAntiListener", 0));
        assertTrue(device.screen().contains("bs_tip_txt: Your play time for today is over."));
        device.run("tap bs_tip_btn");
        assertTrue(sent("logout", 0));
    }

    @Test
    public void aLoginNoticeIsShown() throws Exception {
        server.settings.put("anti_msg", "Minors may play one hour a day.");
        device.run("call loginThree {}");
        device.run("wait 1");
        assertTrue(device.screen().contains("bs_tip_txt: Minors may play one hour a day."));
        device.run("tap bs_tip_btn");
        assertTrue(sent("loginThree", 0));
    }

    @Test
    public void aLoginOverTheLimitShowsItAndLogsOut() throws Exception {
        server.settings.put("login_limit", "true");
        device.run("call loginThree {}");
        device.run("wait 1");
        assertTrue(device.screen().contains("bs_tip_txt: Your play time for today is used up."));
        assertFalse(sent("loginThree", 0));
        device.run("tap bs_tip_btn");
        assertTrue(sent("logout", 0));
    }
}
