package com.zenrezo.ssdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrezo.ssdk.tools.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SSDKApiReplyTest {
    private final Device device = new Device();
    private SdkServer server;
    private final Object[] result = new Object[2];

    private final IApiListener<JSONObject> listener = new IApiListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data) {
            result[0] = data;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            result[0] = errorCode;
            result[1] = errorMsg;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        device.enterGame();
    }

    /** ok hands on the whole reply; 22106 passes through with its message; any other code becomes -1 "[n] msg". */
    @Test
    public void replyStatusAndErrorNumbersReachTheCaller() throws Exception {
        // A debug login: the debug channel's empty token with the MD5 of a test account.
        JSONObject login = new JSONObject().put("access_token", "").put("refresh_token", "")
                .put("sdk_uid", MD5Util.MD5("tester")).put("channel_id", "3000");
        SSDKApiImpl.loginVerify(login, null, null, listener);
        device.settle();
        JSONObject reply = (JSONObject) result[0];
        assertEquals("ok", reply.getString("status"));
        assertTrue(reply.getJSONObject("extra").has("new_user"));
        assertEquals(MD5Util.MD5("tester"), reply.getJSONObject("data").getString("sdk_uid"));

        device.run("server login_limit true");
        SSDKApiImpl.loginVerify(login, null, null, listener);
        device.settle();
        assertEquals(22106, result[0]);
        assertEquals("Your play time for today is used up.", result[1]);

        // Without a super SDK login the heartbeat's token is refused.
        SSDKApiImpl.interval(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean kicking) {
                result[0] = kicking;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                result[0] = errorCode;
                result[1] = errorMsg;
            }
        });
        device.settle();
        assertEquals(-1, result[0]);
        assertEquals("[1013] token invalid", result[1]);
    }
}
