package com.zenrezo.ssdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.zenrezo.account.comm.SConst;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.gamecenter.AvalonGameCenterActivity;

import java.util.List;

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
    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final Device device = new Device();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        UnityPlayer.messages.clear();
        device.launch();
        device.run("tap p_agree_btn");
        device.run("grant");
    }

    /** The last message to Unity under that head. */
    static JSONObject reply(String head) throws Exception {
        List<String> messages = Device.unityMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = new JSONObject(messages.get(i));
            if (message.getString("head").equals(head)) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void gameStartInitialisesTheAccountSdkWithItsProtocol() throws Exception {
        assertTrue(server.received.contains("/opensdk_global/v1/open/sdk/protocol"));
        assertTrue(SConst.AGREEMENT.endsWith("/agreement.html"));
        device.run("call setUpSDK");
        assertEquals(0, reply("setUpSDK").getInt("code"));
    }

    @Test
    public void firstInstallLogsInAsVisitorWithoutTheList() throws Exception {
        device.run("call loginThree {}");
        JSONObject login = reply("loginThree");
        assertEquals(0, login.getInt("code"));
        JSONObject data = new JSONObject(login.getString("data"));
        assertFalse(data.getString("supersdk_uid").isEmpty());
        assertFalse(data.getString("supersdk_token").isEmpty());
        assertEquals("true", data.getString("new_user"));
        assertTrue(server.received.contains("/supersdk/v1/client/UserService/loginCheck"));
        assertNotNull(UserManager.manager().getLoginUserInfo());
    }

    @Test
    public void theNextStartLogsInQuickly() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 1");
        device.launch();
        device.run("call loginThree {}");
        assertTrue(server.received.contains("/opensdk_global/v1/open/autoLogin"));
        JSONObject data = new JSONObject(reply("loginThree").getString("data"));
        assertEquals("false", data.getString("new_user"));
        device.run("wait 1");
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
    }

    @Test
    public void logoutForgetsTheStoredUser() throws Exception {
        device.run("call loginThree {}");
        device.run("wait 1");
        device.run("call logout");
        assertEquals(0, reply("logout").getInt("code"));
        assertTrue(server.received.contains("/opensdk_global/v1/open/oauth/loginOut"));
        assertNull(UserManager.manager().getLoginUserInfo());
    }
}
