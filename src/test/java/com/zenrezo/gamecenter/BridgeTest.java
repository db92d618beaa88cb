/*
 * Makes Unity's channel-free bridge calls through Device on the game screen and reads each answer
 * from Device.reply under the call's head. It covers device info, notch and status bar, refresh
 * rates, the real channel and environment, and link URLs. It also covers the plain replies, exit,
 * and the permission flow: a group needing no request, grant, deny with its explanation, an
 * interrupted request and a partial grant. Each test starts SdkServer and enters the game first.
 */
package com.zenrezo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

/** Unity's calls that need no channel, made on the game screen as Unity's C# makes them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final Device device = new Device();

    @Before
    public void enterGame() throws Exception {
        SdkServer.start();
        device.enterGame();
    }

    private static JSONObject data(String head) throws Exception {
        // The data field of a reply is itself JSON text, so it is parsed a second time.
        return new JSONObject(Device.reply(head).getString("data"));
    }

    @Test
    public void deviceInfoCarriesAStableDeviceId() throws Exception {
        device.run("call currentDeviceInfo");
        String id = data("currentDeviceInfo").getString("device_id");
        assertEquals("1.6.4", data("currentDeviceInfo").getString("sdk_version"));
        device.run("call currentDeviceInfo");
        // Two calls return the same device_id, so the id is kept, not made up per call.
        assertEquals(id, data("currentDeviceInfo").getString("device_id"));
    }

    @Test
    public void notchStatusWithoutANotchGivesTheStatusBar() throws Exception {
        device.run("call currentDeviceNotchStatus");
        JSONObject notch = data("currentDeviceNotchStatus");
        assertEquals(false, notch.getBoolean("notch_status"));
        assertTrue(notch.getInt("status_bar_height") > 0);
    }

    @Test
    public void refreshRatesAreListedAndTheChosenOneIsApplied() throws Exception {
        device.run("call queryAppRefreshRate");
        JSONArray modes = new JSONArray(Device.reply("queryAppRefreshRate").getString("data"));
        // The device reports two display modes here, and choosing mode_id 2 sets the window's
        // preferredDisplayModeId to 2.
        assertEquals(2, modes.length());
        device.run("call updateAppRefreshRate {\"mode_id\":2}");
        assertEquals(2, device.top().getWindow().getDecorView().getViewRootImpl().mWindowAttributes.preferredDisplayModeId);
    }

    @Test
    public void realChannelNamesTheChannelAndEnvironment() throws Exception {
        device.run("call getSDKRealChannel");
        JSONObject channel = data("getSDKRealChannel");
        assertEquals("1001", channel.getString("sdk_channel"));
        assertEquals("http://127.0.0.1:18765", channel.getString("apk_environment"));
    }

    @Test
    public void linkUrlIsBuiltFromTheParamsAndBadJsonIsRefused() throws Exception {
        device.run("call buildLinkURL {\"active_url\":\"https://game.example/invite/\",\"role_id\":\"r1\"}");
        // The trailing slash of active_url is dropped before the query: ".../invite/" with role_id
        // r1 becomes ".../invite?role_id=r1".
        assertEquals("https://game.example/invite?role_id=r1", data("buildLinkURL").getString("active_url"));
        device.run("call buildLinkURL oops");
        // A parameter that is not JSON is answered with code -1, not a thrown error.
        assertEquals(-1, Device.reply("buildLinkURL").getInt("code"));
    }

    @Test
    public void simpleRepliesAndExit() throws Exception {
        device.run("call showPolicy");
        assertEquals(0, Device.reply("showPolicy").getInt("code"));
        device.run("call showGameExitWindow");
        assertEquals(0, Device.reply("showGameExitWindow").getInt("code"));
        device.run("call setUpSDK");
        assertEquals(0, Device.reply("setUpSDK").getInt("code"));
        assertEquals("init success", Device.reply("setUpSDK").getString("msg"));
        device.run("call receiveLinkResult");
        // receiveLinkResult gets no reply under its own head.
        assertNull(Device.reply("receiveLinkResult"));
        device.run("call exit");
        // Exit finishes the game activity, so no activity is left on top.
        assertNull(device.top());
    }

    @Test
    public void permissionGrantedAnswersSuccess() throws Exception {
        // Group 8 is answered with success at once, with no grant step. Group 4 is answered only
        // after the grant.
        device.run("call obtainPermission {\"group_id\":8,\"message1\":\"why\",\"message2\":\"settings\"}");
        assertEquals(0, Device.reply("obtainPermission").getInt("code"));
        device.run("call obtainPermission {\"group_id\":4,\"message1\":\"why\",\"message2\":\"settings\"}");
        device.run("grant");
        assertEquals(0, Device.reply("obtainPermission").getInt("code"));
    }

    @Test
    public void permissionRefusedExplainsThenAnswersFailure() throws Exception {
        device.run("call obtainPermission {\"group_id\":1,\"message1\":\"why\",\"message2\":\"settings\"}");
        device.run("deny");
        // After a denial the explanation dialog shows message1, and rejecting it answers -1.
        assertTrue(device.screen().contains("p_n_content: why"));
        device.run("tap p_n_reject_btn");
        assertEquals(-1, Device.reply("obtainPermission").getInt("code"));
        device.run("call obtainPermission bad");
        // A parameter that is not JSON gets this fixed message.
        assertEquals("参数格式错误", Device.reply("obtainPermission").getString("msg"));
    }

    @Test
    public void permissionInterruptedOrPartlyGrantedIsNoSuccess() throws Exception {
        String contacts = "call obtainPermission {\"group_id\":2,\"message1\":\"why\",\"message2\":\"settings\"}";
        device.run(contacts);
        // Result arrays of length zero under request code 10002 stand for an interrupted request,
        // which is answered -1.
        device.top().onRequestPermissionsResult(10002, new String[0], new int[0]);
        assertEquals(-1, Device.reply("obtainPermission").getInt("code"));
        device.run(contacts);
        device.top().onRequestPermissionsResult(10002, new String[] {"android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"}, new int[] {0, -1, -1});
        device.settle();
        assertEquals(-1, Device.reply("obtainPermission").getInt("code"));
        assertTrue(device.screen().contains("p_n_content: settings"));
    }
}
