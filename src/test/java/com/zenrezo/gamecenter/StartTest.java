/*
 * Drives an app launch from the splash through the consent tip and the storage permission prompts
 * to AvalonGameCenterActivity, asserting on the top window's text and on the request paths
 * SdkServer records. Each test starts the server in setUp and then sends its steps to the Device
 * in order, and each step depends on the screen the previous one left. The last test stores the
 * agree flag and grants both storage permissions before launching, so the launch skips the tip and
 * the prompts.
 */
package com.zenrezo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import com.zenrezo.gamecenter.utils.SPTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.SdkServer;

/** The launch: splash, consent tip, storage permissions, game screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Device.
     */
    private final Device device = new Device();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
    }

    @Test
    public void firstLaunchGoesThroughConsentAndStorageToTheGame() throws Exception {
        device.launch();
        assertTrue(device.screen().contains("p_agree_btn"));
        // The consent tap has to come first, because the storage grant at the next step answers a
        // prompt that follows consent.
        device.run("tap p_agree_btn");
        device.run("grant");
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
        // The agreement is stored through SPTool; the last test shows that a stored flag lets a
        // later launch skip the tip.
        assertTrue(SPTool.agreeFlag(RuntimeEnvironment.getApplication()));
        assertTrue(server.received.contains("/supersdk/v1/app/query/querySwitch"));
    }

    @Test
    public void consentLinksOpenThePagesTheServerNames() throws Exception {
        device.launch();
        device.run("tap p_content_txt 0");
        assertTrue(device.screen().contains("tip_txt: User Agreement"));
        // Index 0 of p_content_txt opens the agreement page and index 1 opens the privacy page,
        // both at addresses on the local server's port.
        assertEquals("http://127.0.0.1:18765/docs/en/agreement.html", lastUrl());
        // The page view is closed first so that the second link is tapped on the consent tip
        // itself.
        device.run("tap left_back_img");
        device.run("tap p_content_txt 1");
        assertEquals("http://127.0.0.1:18765/docs/en/privacy.html", lastUrl());
    }

    private String lastUrl() {
        // Robolectric's WebView shadow records the URL passed to loadUrl, so the check reads that
        // address rather than a page that was fetched.
        return shadowOf((WebView) device.view("p_web")).getLastLoadedUrl();
    }

    @Test
    public void refusedStorageExplainsThenSendsToSettings() throws Exception {
        device.launch();
        device.run("tap p_agree_btn");
        device.run("deny");
        // After the first denial the tip offers Continue; after a second denial it offers Settings
        // instead.
        assertTrue(device.screen().contains("p_n_agree_btn: Continue"));
        device.run("tap p_n_agree_btn");
        device.run("deny");
        assertTrue(device.screen().contains("p_n_agree_btn: Settings"));
        device.run("tap p_n_agree_btn");
        // Coming back from the settings screen and then granting still ends on the game activity.
        device.run("back");
        device.run("grant");
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
    }

    @Test
    public void aLaunchWithConsentAndPermissionsKeptGoesStraightIn() throws Exception {
        SPTool.setAgreeFlag(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device.launch();
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
    }
}
