/*
 * Checks that SSDKAnalytics sends a custom event only to the plugins whose platform types are
 * listed, and to every plugin when the list is empty. It also checks that platform-unique
 * properties are returned only for listed types. Each plugin's recorded-send list is read
 * directly, before and after each event.
 */
package com.zenrezo.ssdk.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.tencent.bugly.crashreport.CrashReport;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fan-out to the shipped analytics plugins by their platform type: Bugly 1, ThinkingData 3, AppsFlyer 4. */
@RunWith(RobolectricTestRunner.class)
public class SSDKAnalyticsTest {

    @Test
    public void eventsGoToThePluginsOfTheListedTypesOrToAllWhenNoneIsListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugins are set up through init and then onCreate before any event or property
        // request.
        SSDKAnalytics analytics = SSDKAnalytics.analytics();
        analytics.init(activity);
        analytics.onCreate();
        ThinkingAnalyticsSDK thinkingData = ThinkingAnalyticsSDK.sharedInstance(activity, "td_gpandroid");
        Map<String, Object> crash = Collections.<String, Object>singletonMap("exception_type", "Lua");
        // Baseline counts in type order 1, 3, 4 (indices 0, 1, 2), because the recorded-send lists
        // are static and may already hold entries; every assertion is relative to them.
        int[] before = {CrashReport.sent.size(), thinkingData.sent.size(), AppsFlyerLib.getInstance().sent.size()};

        analytics.onCustomEvent(new int[]{4}, "upload_exception", crash);
        assertEquals(before[2] + 1, AppsFlyerLib.getInstance().sent.size());
        assertEquals(before[0], CrashReport.sent.size());
        assertEquals(before[1], thinkingData.sent.size());

        // Types 1 and 3 each gain one, while AppsFlyer stays at before[2] + 1 from the first
        // event.
        analytics.onCustomEvent(new int[]{1, 3}, "upload_exception", crash);
        assertEquals(before[0] + 1, CrashReport.sent.size());
        assertEquals(before[1] + 1, thinkingData.sent.size());
        assertEquals(before[2] + 1, AppsFlyerLib.getInstance().sent.size());

        // An empty list reaches all three, so each now sits two above its baseline: Bugly and
        // ThinkingData from events two and three, AppsFlyer from events one and three.
        analytics.onCustomEvent(new int[0], "upload_exception", crash);
        assertEquals(before[0] + 2, CrashReport.sent.size());
        assertEquals(before[1] + 2, thinkingData.sent.size());
        assertEquals(before[2] + 2, AppsFlyerLib.getInstance().sent.size());

        // Only type 3 comes back, as an object keyed "3" holding ThinkingData's distinct id;
        // listed type 5 gets no key.
        JSONObject ids = analytics.getPlatformUniqueProperties(new int[]{3, 5});
        assertEquals(thinkingData.getDistinctId(), ids.optJSONObject("3").optString("ss_distinct_id"));
        assertFalse(ids.has("5"));
        assertTrue(analytics.getPlatformUniqueProperties(new int[0]).length() == 0);
    }
}
