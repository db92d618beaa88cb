/*
 * Drives ApiRequest's GET and form POST against local HTTP servers and checks what reaches the
 * IResponseCallback. Each helper arms a fresh one-count latch and executes the request. The
 * callback stores the reply, or the failure code and message, in result and counts down. The test
 * fails if no answer comes within ten seconds. One test uses SdkServer's protocol path and expects
 * an awkward query value back inside user_url. The other starts a server that answers every path
 * with a fail status and no error number.
 */
package com.zenrezo.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** The account SDK's request: its signed query and the replies it passes on. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Slot 0 holds the success reply or the failure code, and slot 1 holds the failure message.
     * Each answer overwrites them, so assertions see only the latest call.
     */
    private final Object[] result = new Object[2];
    private CountDownLatch done;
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

    private void get(ApiRequest request) throws Exception {
        // A latch stays open once counted down, so each call needs a new one or the next await
        // would return before its own answer.
        done = new CountDownLatch(1);
        request.executeGet(callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void post(ApiRequest request) throws Exception {
        done = new CountDownLatch(1);
        request.executePostWithForm(callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void queryValuesWithFormCharactersArriveAsSignedAndSent() throws Exception {
        SdkServer.start();
        get(new ApiRequest.Builder("http://127.0.0.1:" + SdkServer.PORT + "/opensdk_global/v1/open/sdk/protocol")
                .addParam("language", "a+b&c=d%e é").build());
        // The value comes back character for character, including +, &, =, %, a space and an
        // accented letter. This shows the query's encoding altered none of them.
        assertEquals("http://127.0.0.1:" + SdkServer.PORT + "/docs/a+b&c=d%e é/agreement.html",
                ((JSONObject) result[0]).getString("user_url"));
    }

    @Test
    public void aRefusalWithoutAnErrorNumberIsPassedOnWithTheServersMessage() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back to build the URL.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] reply = "{\"status\":\"fail\",\"error_msg\":\"server busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        busy.start();
        try {
            String url = "http://127.0.0.1:" + busy.getAddress().getPort() + "/busy";
            post(new ApiRequest.Builder(url).build());
            assertEquals(ApiRequest.S_ERROR, result[0]);
            // With no error number in the reply, the message starts with empty brackets before
            // error_msg. POST and GET both report it as S_ERROR.
            assertEquals("[] server busy", result[1]);
            get(new ApiRequest.Builder(url).build());
            assertEquals(ApiRequest.S_ERROR, result[0]);
            assertEquals("[] server busy", result[1]);
        } finally {
            busy.stop(0);
        }
    }
}
