package com.zenrezo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrezo.gamecenter.utils.SPTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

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
        assertTrue(server.received.contains("/supersdk/v1/app/query/getProtocol"));
        device.run("tap p_agree_btn");
        device.run("grant");
        assertEquals(AvalonGameCenterActivity.class, device.top().getClass());
        assertTrue(SPTool.agreeFlag(RuntimeEnvironment.getApplication()));
        assertTrue(server.received.contains("/supersdk/v1/app/query/querySwitch"));
    }
}
