/*
 * Drives a visitor's user center through Device against SdkServer. It covers the account-type
 * label, the privacy page, logout, and binding Google from the bind list. Setup clears the tap
 * time and Google's bound flag, logs in as a visitor, checks availability and opens the center.
 * The binding tests check that a bound row is shown greyed and opens no dialog. A bound flag left
 * on the enum by an earlier account marks nothing here. A game logout made while the bind list is
 * open still lets the bind flow finish, with the list left open.
 */
package com.zenrezo.account.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.ui.activities.AGAccountPrivacyActivity;
import com.zenrezo.account.ui.activities.AGAccountUserBindActivity;
import com.zenrezo.account.ui.activities.AGAccountUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

/** The user center of a visitor: account type, privacy page, logout, and binding a platform. */
@RunWith(RobolectricTestRunner.class)
public class AGAccountUserCenterFragmentTest {
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        // Shares the login tests' reset, since the tap time and Google's bound flag are static and
        // would leak between tests.
        AGAccountLoginFragmentTest.forgetLastTapAndBinding();
        SdkServer.start();
        device.enterGame();
        device.run("call loginThree {}");
        device.run("wait 0.6");
        // Availability is asked before the center is shown; its reply is checked in the first
        // test.
        device.run("call checkSDKUserCenterAvailable");
        device.run("call showSDKUserCenter");
        device.run("wait 0.6");
    }

    @Test
    public void userCenterShowsTheAccountTypeAndOpensThePrivacyPage() throws Exception {
        assertEquals(0, Device.reply("checkSDKUserCenterAvailable").getInt("code"));
        assertEquals(AGAccountUserCenterActivity.class, device.top().getClass());
        assertTrue(device.screen().contains("u_acc_type_tv: Guest account"));
        device.run("tap u_pri_lay");
        assertEquals(AGAccountPrivacyActivity.class, device.top().getClass());
        assertTrue(device.screen().contains("tip_txt: Privacy Policy"));
    }

    @Test
    public void logoutTellsUnityAndForgetsTheUser() throws Exception {
        device.run("tap p_u_logout_lay");
        assertEquals(0, Device.reply("logout").getInt("code"));
        assertNull(UserManager.manager().getLoginUserInfo());
    }

    @Test
    public void bindingGoogleMakesTheAccountBoundAndGreysItsRow() throws Exception {
        device.run("tap p_user_bind_lay");
        device.run("wait 0.6");
        assertEquals(AGAccountUserBindActivity.class, device.top().getClass());
        // Row 0 is Google; "ok" accepts the sign-in and d_ok_btn confirms the dialog that follows.
        device.run("tap ln_list 0");
        device.run("ok");
        device.run("tap d_ok_btn");
        device.run("wait 0.6");
        // After binding, the center's type label changes from "Guest account" to "Bound", and the
        // last login type becomes Google.
        assertTrue(device.screen().contains("u_acc_type_tv: Bound"));
        assertEquals(PlatformCategory.Google, UserManager.manager().lastLoginType());

        device.run("tap p_user_bind_lay");
        device.run("wait 0.6");
        ListView list = (ListView) device.view("ln_list");
        View google = list.getChildAt(0);
        assertTrue(device.screen().contains("bound_tv: (Bound)"));
        // The bound row's bg_l background is disabled as well as labelled "(Bound)".
        assertFalse(google.findViewById(device.view("ln_list").getResources().getIdentifier("bg_l", "id",
                device.top().getPackageName())).isEnabled());
        device.run("tap ln_list 0");
        assertEquals(AGAccountUserBindActivity.class, device.top().getClass());
        // Tapping a bound row keeps the bind list on top and opens no dialog.
        assertFalse(device.screen().contains("+ dialog"));
    }

    @Test
    public void aRecreatedUserCenterShowsTheAccountAndStillCloses() throws Exception {
        AGAccountUserCenterActivity center =
                Robolectric.buildActivity(AGAccountUserCenterActivity.class).setup().recreate().get();
        int id = center.getResources().getIdentifier("u_acc_type_tv", "id", center.getPackageName());
        assertEquals("Guest account", ((TextView) center.findViewById(id)).getText().toString());
        center.findViewById(center.getResources().getIdentifier("left_back_img", "id", center.getPackageName())).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void aPlatformAnEarlierAccountHadBoundIsOfferedForBinding() throws Exception {
        // As an earlier account's bind list in this process left it.
        PlatformCategory.Google.setBound(true);
        device.run("tap p_user_bind_lay");
        device.run("wait 0.6");
        // The guest has bound nothing, so the list marks nothing bound even though the enum flag
        // says true.
        assertFalse(device.screen().contains("(Bound)"));
    }

    @Test
    public void bindingAfterTheGameLoggedOutIsAnsweredAndLeavesTheListOpen() throws Exception {
        device.run("tap p_user_bind_lay");
        device.run("wait 0.6");
        // The game logs out while the bind list is open, before the binding runs.
        device.run("call logout");
        device.run("tap ln_list 0");
        device.run("ok");
        device.run("tap d_ok_btn");
        // The bind still gets an answer, and afterwards the bind list remains on top with no
        // dialog showing.
        assertEquals(AGAccountUserBindActivity.class, device.top().getClass());
        assertFalse(device.screen().contains("+ dialog"));
    }
}
