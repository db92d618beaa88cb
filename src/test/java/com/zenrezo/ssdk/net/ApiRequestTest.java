/*
 * Sends requests through the super SDK's ApiRequest to SdkServer and blocks on a latch until the
 * callback stores either the reply JSON or the failure code and message in result. Other tests
 * check how getUrl joins paths onto ServerAPI.BASE_URL, and that ZzEncryptUtil.generateSign
 * depends on field values and the key but not on map order. setUp sets the static appSignKey to
 * the server's key before every test, since one test replaces it.
 */
package com.zenrezo.ssdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenrezo.ssdk.tools.ZzEncryptUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentCheckServer;
import standin.SdkServer;

/** The super SDK's request: its URL, its signed and form-encoded body, and transport failures. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Slot 0 holds the reply or the failure code; slot 1 holds the message, which is set only on
     * failure.
     */
    private final Object[] result = new Object[2];
    /**
     * A count of one is enough because no test sends more than one request.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final IResponseCallback callback = new IResponseCallback() {
        @Override
        public void success(JSONObject reply) {
            result[0] = reply;
            done.countDown();
        }

        @Override
        public void failed(int code, String message) {
            result[0] = code;
            result[1] = message;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        // appSignKey is static and shared by every request, so it has to be reset before each
        // test.
        ApiRequest.appSignKey = SdkServer.APP_KEY;
    }

    private void send(String path, String note) throws Exception {
        new ApiRequest.Builder(path).addDataParam("supersdk_uid", "").addDataParam("note", note).build().execute(callback);
        // The ten-second await keeps a request that never calls back from hanging the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void urlsJoinTheBaseWithoutDoubleSlashesAndKeepAbsoluteOnes() {
        // The base ends in two slashes. "supersdk/a" and "/supersdk/a" both come out with a single
        // slash, an absolute https URL is kept as it is, and an empty path gives the base with no
        // trailing slash.
        ServerAPI.BASE_URL = "http://127.0.0.1:18765//";
        ApiRequest request = new ApiRequest.Builder("x").build();
        assertEquals("http://127.0.0.1:18765/supersdk/a", request.getUrl("supersdk/a"));
        assertEquals("http://127.0.0.1:18765/supersdk/a", request.getUrl("/supersdk/a"));
        assertEquals("https://other.example/b", request.getUrl("https://other.example/b"));
        assertEquals("http://127.0.0.1:18765", request.getUrl(""));
    }

    @Test
    public void signedBodyArrivesIntactEvenWithFormCharacters() throws Exception {
        // The note holds +, &, = and %, so the form body has to encode it; the server checks the
        // sign against the decoded values and answers "ok".
        send("supersdk/v1/app/query/querySwitch", "a+b&c=d%e");
        assertEquals("ok", ((JSONObject) result[0]).getString("status"));
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        ApiRequest.appSignKey = "another key";
        send("supersdk/v1/app/query/querySwitch", "x");
        // The server's refusal reaches the caller as S_ERROR, with its error number in brackets
        // before the message.
        assertEquals(ApiRequest.S_ERROR, result[0]);
        assertEquals("[10001] sign error", result[1]);
    }

    @Test
    public void anHttpErrorReachesTheCallerAsAFailure() throws Exception {
        // An absolute URL bypasses BASE_URL, and a 404 reaches the caller as S_ERROR with the
        // status text "Not Found".
        send("http://127.0.0.1:" + SdkServer.PORT + "/nowhere", "x");
        assertEquals(ApiRequest.S_ERROR, result[0]);
        assertEquals("Not Found", result[1]);
    }

    @Test
    public void aRefusalWithoutANumericErrorNoFailsAsAnUnreadableReply() throws Exception {
        // The content check answers a form body with status 1 and a message, no error_no.
        send("http://127.0.0.1:" + SdkServer.PORT + ContentCheckServer.PATH, "x");
        // A refusal with no numeric error_no fails as JSON_ERR rather than S_ERROR.
        assertEquals(ApiRequest.JSON_ERR, result[0]);
    }

    @Test
    public void theSignCoversEveryFieldAndTheKeyButNotTheirOrder() {
        // The HashMap gets b before a, while the LinkedHashMap keeps a before b. Their signs are
        // equal, but changing the key or b's value to "3" changes the sign.
        Map<String, Object> fields = new HashMap<>();
        fields.put("b", "2");
        fields.put("a", "1");
        Map<String, Object> reordered = new LinkedHashMap<>();
        reordered.put("a", "1");
        reordered.put("b", "2");
        String sign = ZzEncryptUtil.generateSign(fields, "k");
        assertEquals(sign, ZzEncryptUtil.generateSign(reordered, "k"));
        assertNotEquals(sign, ZzEncryptUtil.generateSign(reordered, "other"));
        reordered.put("b", "3");
        assertNotEquals(sign, ZzEncryptUtil.generateSign(reordered, "k"));
    }
}
