/*
 * Runs the Google Play channel through the game's calls to the Device: entering the game starts
 * the account SDK, loginThree logs in, and logout clears the stored user. Each test checks the
 * JSON reply Device keeps under the call's name, the paths the server received and UserManager's
 * login user. Tests change the server's answers through its settings map, or by calling
 * SdkServer.start() again in the middle of the test before the step whose token should be refused.
 * One test skips the server entirely and feeds raw login results to the platform's listener.
 */
package com.zenrezo.ssdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrezo.account.comm.SConst;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.ui.fragments.AGAccountLoginFragmentTest;
import com.zenrezo.gamecenter.AvalonGameCenterActivity;
import com.zenrezo.ssdk.interf.SSDKListener;
import com.zenrezo.ssdk.platform.SSDKPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

/** The Google Play channel as the game starts it: init, the first and the quick login, logout. */
@RunWith(RobolectricTestRunner.class)
public class GPWrapperTest {
    private final Device device = new Device();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Entering the game before each test means the account SDK init has already run, which the
        // first test checks.
        device.enterGame();
    }

    @Test
    public void gameStartInitialisesTheAccountSdkWithItsProtocol() throws Exception {
        assertTrue(server.received.contains("/opensdk_global/v1/open/sdk/protocol"));
        // The agreement address is checked after init, when the protocol request has already been
        // received.
        assertTrue(SConst.AGREEMENT.endsWith("/agreement.html"));
    }

    @Test
    public void firstInstallLogsInAsVisitorWithoutTheList() throws Exception {
        // With no stored user, the first login is a visitor login, and no account list is shown.
        device.run("call loginThree {}");
        JSONObject login = Device.reply("loginThree");
        assertEquals(0, login.getInt("code"));
        // The reply's data field is a JSON string, so it is parsed a second time.
        JSONObject data = new JSONObject(login.getString("data"));
        assertFalse(data.getString("supersdk_uid").isEmpty());
        assertFalse(data.getString("supersdk_token").isEmpty());
        // new_user arrives as the string "true" and not as a boolean.
        assertEquals("true", data.getString("new_user"));
        assertTrue(server.received.contains("/supersdk/v1/client/UserService/loginCheck"));
        assertNotNull(UserManager.manager().getLoginUserInfo());
    }

    @Test
    public void theNextStartLogsInQuickly() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        // Relaunching keeps the stored user, so the second loginThree takes the autoLogin path.
        device.launch();
        device.run("call loginThree {}");
        assertTrue(server.received.contains("/opensdk_global/v1/open/autoLogin"));
        JSONObject data = new JSONObject(Device.reply("loginThree").getString("data"));
        assertEquals("false", data.getString("new_user"));
        device.run("wait 0.6");
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
    }

    @Test
    public void aLoginCheckReplyGivesNewUserByItsValueAndNeedsNoExtra() throws Exception {
        // Calling the platform's listener directly tests how raw login results are turned into the
        // loginThree reply.
        SSDKListener login = SSDKPlatform.platform().mListener();
        // The boolean false inside extra comes out as the string "false" in the reply's data.
        login.onLoginResult(1, "{\"data\":{\"supersdk_uid\":\"7\"},\"extra\":{\"new_user\":false}}");
        assertEquals("false", new JSONObject(Device.reply("loginThree").getString("data")).getString("new_user"));
        // A result with no extra still produces a reply that carries its uid, "8".
        login.onLoginResult(1, "{\"data\":{\"supersdk_uid\":\"8\"}}");
        assertEquals("8", new JSONObject(Device.reply("loginThree").getString("data")).getString("supersdk_uid"));
    }

    @Test
    public void aQuickLoginTheServerRefusesFallsBackToTheList() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        // The server is started again before the relaunch, and autoLogin is then refused, leaving
        // the login list with o_privacy_txt on the screen.
        SdkServer.start();
        device.launch();
        device.run("call loginThree {}");
        assertTrue(server.received.contains("/opensdk_global/v1/open/autoLogin"));
        assertTrue(device.screen().contains("o_privacy_txt"));
    }

    @Test
    public void logoutForgetsTheStoredUser() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        device.run("call logout");
        assertEquals(0, Device.reply("logout").getInt("code"));
        assertTrue(server.received.contains("/opensdk_global/v1/open/oauth/loginOut"));
        assertNull(UserManager.manager().getLoginUserInfo());
    }

    @Test
    public void logoutWithATokenTheServerNoLongerKnowsStillLogsOut() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 0.6");
        // Logout still answers with code 0 and clears the stored user even when the server no
        // longer accepts the token.
        SdkServer.start();
        device.run("call logout");
        assertEquals(0, Device.reply("logout").getInt("code"));
        assertNull(UserManager.manager().getLoginUserInfo());
    }

    @Test
    public void aFailedAccountStartOffersARetryThatLogsIn() throws Exception {
        // Clears the last-tap and binding state kept by the fragment test's helper, so that this
        // test's d_ok_btn tap starts from none.
        AGAccountLoginFragmentTest.forgetLastTapAndBinding();
        // With init failing, the error dialog shows the server's code in brackets before its
        // message.
        server.settings.put("init_fail", "true");
        device.run("call loginThree {}");
        assertTrue(device.screen().contains("d_content_txt: [1500] server busy"));
        // Init is switched back on before the retry tap, so that the retry can log in.
        server.settings.put("init_fail", "false");
        device.run("tap d_ok_btn");
        assertEquals(0, Device.reply("loginThree").getInt("code"));
    }
}
