/*
 * Checks that AvalonOfficialUserInfo.create reads a login reply's state and its user's user_info
 * and open_info. It also checks that toJSON writes a reply that create reads back with the same
 * ids, token and real-name status. A state that matches no RealNameStatus value yields null.
 */
package com.zenrezo.account.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login reply's user and its state, as the account SDK reads and stores them. */
@RunWith(RobolectricTestRunner.class)
public class AvalonOfficialUserInfoTest {

    /**
     * Only state varies, while userId, openId and token stay fixed, so each pass of the round trip
     * can compare against the same literals.
     */
    private static JSONObject reply(String state) throws Exception {
        return new JSONObject().put("state", state).put("user", new JSONObject()
                .put("user_info", new JSONObject().put("userId", "100001").put("mobile", ""))
                .put("open_info", new JSONObject().put("appId", "gpandroid").put("openId", "o1").put("token", "t1")));
    }

    @Test
    public void eachStateIsReadAndWrittenBack() throws Exception {
        // Every RealNameStatus value goes through create, then toJSON and create again, so a value
        // one direction can't handle fails here.
        for (AvalonOfficialUserInfo.RealNameStatus status : AvalonOfficialUserInfo.RealNameStatus.values()) {
            AvalonOfficialUserInfo user = AvalonOfficialUserInfo.create(reply(status.getValue()));
            assertEquals(status, user.getRealNameStatus());
            AvalonOfficialUserInfo again = AvalonOfficialUserInfo.create(user.toJSON());
            assertEquals("100001", again.getUserId());
            assertEquals("o1", again.getOpenId());
            assertEquals("t1", again.getToken());
            assertEquals(status, again.getRealNameStatus());
        }
    }

    @Test
    public void anUnknownStateIsNoStatus() throws Exception {
        assertNull(AvalonOfficialUserInfo.create(reply("pending")).getRealNameStatus());
    }
}
