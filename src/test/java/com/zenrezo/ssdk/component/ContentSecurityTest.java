package com.zenrezo.ssdk.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zenrezo.gamecenter.utils.SPTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.SdkServer;

/** The content check's answer to a refused request, as Unity gets it. */
@RunWith(RobolectricTestRunner.class)
public class ContentSecurityTest {
    @Test
    public void aCheckTheServerRefusesAnswersFailure() throws Exception {
        SdkServer server = SdkServer.start();
        SPTool.setAgreeFlag(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device device = new Device();
        device.launch();
        device.run("server content_sign_key another_key");
        device.run("call checkWordsIllegal {\"content\":\"hello\",\"game_uid\":\"g7\",\"role_id\":\"r1\",\"server_id\":\"s2\"}");
        JSONObject reply = Device.reply("checkWordsIllegal");
        assertEquals(-1, reply.getInt("code"));
        assertEquals("检测失败", reply.getString("msg"));
    }
}
