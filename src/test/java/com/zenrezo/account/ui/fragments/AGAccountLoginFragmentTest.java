/*
 * Drives the login list through Device as a player would, against SdkServer, starting each test
 * from a second loginThree after a visitor login and logout. It checks that Google and Facebook
 * rows log in and set lastLoginType. An unticked agreement box shows a tip and sends Unity
 * nothing. A cancelled sign-in leaves the list usable, and the agreement link opens its page. The
 * last test saves a platform list through PlatformController and reads the ListView directly to
 * check ordering by position. forgetLastTapAndBinding is public and is also used by the other
 * screen tests that share this process.
 */
package com.zenrezo.account.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.unity3d.player.UnityPlayer;
import com.zenrezo.account.comm.PlatformController;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.ui.activities.AGAccountLoginActivity;
import com.zenrezo.account.ui.activities.AGAccountPrivacyActivity;
import com.zenrezo.account.utils.CommonUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

/** The login list: the platforms the server offers, the agreement box and each way to log in. */
@RunWith(RobolectricTestRunner.class)
public class AGAccountLoginFragmentTest {
    /**
     * A new Device for every test, so per-test screen state starts empty.
     */
    private final Device device = new Device();
    private SdkServer server;

    /**
     * Each test is a new install in the same process, where the tap filter keeps an earlier test's
     * last tap, at a time the new clock runs through again, and the platforms an earlier binding.
     */
    public static void forgetLastTapAndBinding() throws Exception {
        Field lastClick = CommonUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // A time far in the past, so the first tap of the new test is never dropped as too quick.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // PlatformCategory carries the bound flag on the enum itself, so it outlives a test unless
        // cleared here.
        PlatformCategory.Google.setBound(false);
    }

    /** To the login list: the first install logs in as visitor, logs out, and asks again. */
    @Before
    public void setUp() throws Exception {
        forgetLastTapAndBinding();
        server = SdkServer.start();
        device.enterGame();
        device.run("call loginThree {}");
        // 0.6 seconds is more than the half-second gap CommonUtilTest shows the tap guard needs,
        // so later taps are not swallowed.
        device.run("wait 0.6");
        device.run("call logout");
        // Clearing the recorded messages leaves only this test's replies for the assertions below.
        UnityPlayer.messages.clear();
        device.run("call loginThree {}");
    }

    @Test
    public void googleLogsInWithTheAccountTheSignInGave() throws Exception {
        // Rows are laid out before any tap; Google's label is in row 0, the row the next test
        // taps.
        assertTrue(device.screen().contains("text_l: Google"));
        // The agreement box must be ticked first, or a row tap shows the tip instead; the third
        // test below shows that case.
        device.run("tap o_checkbox");
        device.run("tap ln_list 0");
        device.run("ok");
        assertEquals(0, Device.reply("loginThree").getInt("code"));
        assertEquals(PlatformCategory.Google, UserManager.manager().lastLoginType());
    }

    @Test
    public void facebookLogsInWithTheAccountTheLoginScreenGave() throws Exception {
        device.run("tap o_checkbox");
        device.run("tap ln_list 1");
        device.run("ok");
        assertEquals(0, Device.reply("loginThree").getInt("code"));
        assertEquals(PlatformCategory.Facebook, UserManager.manager().lastLoginType());
    }

    @Test
    public void anUntickedAgreementBoxShowsItsTipAndLogsNobodyIn() throws Exception {
        // Row 2 is tapped with the box left unticked.
        device.run("tap ln_list 2");
        assertTrue(device.screen().contains("d_content_txt: Please read and accept"));
        device.run("tap d_ok_btn");
        // After the tip is dismissed the login activity is still on top and nothing has been sent
        // to Unity.
        assertEquals(AGAccountLoginActivity.class, device.top().getClass());
        assertTrue(Device.unityMessages().isEmpty());
    }

    @Test
    public void aCancelledGoogleSignInLeavesTheListForAnotherChoice() throws Exception {
        device.run("tap o_checkbox");
        device.run("tap ln_list 0");
        // A cancelled sign-in sends Unity no reply and stores no user.
        device.run("cancel");
        assertTrue(Device.unityMessages().isEmpty());
        assertNull(UserManager.manager().getLoginUserInfo());
        device.run("wait 0.6");
        // The box ticked earlier stays ticked, so row 2 logs in straight away as VISITOR without a
        // second tick.
        device.run("tap ln_list 2");
        assertEquals(0, Device.reply("loginThree").getInt("code"));
        assertEquals(PlatformCategory.VISITOR, UserManager.manager().lastLoginType());
    }

    @Test
    public void theAgreementLinkOpensItsPage() throws Exception {
        device.run("tap o_privacy_txt 0");
        assertEquals(AGAccountPrivacyActivity.class, device.top().getClass());
        assertTrue(device.screen().contains("tip_txt: User Agreement"));
    }

    @Test
    public void platformsAreListedByTheirPositionInAuthType() throws Exception {
        // Positions sort the rows in ascending order: temporary_v1_0 at 1 becomes VISITOR,
        // google_v1_0 at 2 becomes Google, and facebook_v1_0 at 3 becomes Facebook. nobody_v1_0
        // names no known platform, so only three rows appear.
        PlatformController.get().save("[{\"platform_id\":\"facebook_v1_0\",\"position\":3},"
                + "{\"platform_id\":\"temporary_v1_0\",\"position\":1},{\"platform_id\":\"google_v1_0\",\"position\":2},"
                + "{\"platform_id\":\"nobody_v1_0\",\"position\":0}]");
        ListView list = Robolectric.setupActivity(AGAccountLoginActivity.class).findViewById(
                device.top().getResources().getIdentifier("ln_list", "id", device.top().getPackageName()));
        assertEquals(3, list.getCount());
        assertEquals(PlatformCategory.VISITOR, list.getItemAtPosition(0));
        assertEquals(PlatformCategory.Google, list.getItemAtPosition(1));
        assertEquals(PlatformCategory.Facebook, list.getItemAtPosition(2));
    }
}
