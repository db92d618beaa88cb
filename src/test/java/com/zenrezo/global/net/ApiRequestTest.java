package com.zenrezo.global.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.ContentCheckServer;
import standin.SdkServer;

/**
 * The global account SDK's request: its query string, and how a refusal it cannot read reaches the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static final String BASE = "http://127.0.0.1:" + SdkServer.PORT;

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

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
    }

    private void await() throws Exception {
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRefusalWithoutANumericErrorNoIsReportedAsAnUnreadableReply() throws Exception {
        // The content check answers a form or a query with status 1 and no error_no; the parse
        // failure is the reply's, not a transport failure.
        done = new CountDownLatch(1);
        new ApiRequest.Builder(BASE + ContentCheckServer.PATH).addParam("note", "x").build().executePostWithForm(callback);
        await();
        assertEquals(ApiRequest.JSON_ERR, result[0]);
        done = new CountDownLatch(1);
        new ApiRequest.Builder(BASE + ContentCheckServer.PATH).addParam("note", "x").build().executeGet(callback);
        await();
        assertEquals(ApiRequest.JSON_ERR, result[0]);
    }

    @Test
    public void aGetValueWithSpacesAndFormCharactersIsSentAsOneValue() throws Exception {
        ShadowLog.clear();
        done = new CountDownLatch(1);
        new ApiRequest.Builder(BASE + "/opensdk_global/v1/open/sdk/init").addParam("note", "Tom & Jerry = 2").build().executeGet(callback);
        await();
        // The stand-in refuses the sign of this SDK's key, so the query is read from the logged URL.
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("avalon-ssdk")) {
            if (item.msg.startsWith("http get url:")) {
                sent = item.msg.substring("http get url:".length());
            }
        }
        assertEquals("Tom & Jerry = 2", Uri.parse(sent).getQueryParameter("note"));
    }
}
