/*
 * Makes Unity's plugin calls through Device and reads what each plugin recorded. The role and
 * event calls end at the crash report, the attribution events and the analytics events. Analytics
 * ids, the customer conversation, word checks against SdkServer, rewarded video, sharing,
 * notifications and incoming links are also covered. Setup clears the static send lists so each
 * test sees only its own calls. The word-check test flips server flags to show a refused check and
 * a mismatched sign key both failing.
 */
package com.zenrezo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.tencent.bugly.crashreport.CrashReport;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import net.aihelp.init.AIHelpSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.SdkServer;

/** Unity's calls that the SDK hands to its plugins, made on the game screen as Unity's C# makes them. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * One role's JSON, shared by the role calls and the conversation test.
     */
    private static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"North\",\"role_id\":\"r100\","
            + "\"role_name\":\"Ann\",\"role_level\":\"3\",\"role_vip\":\"1\",\"role_create_time\":\"1700000000\"}";

    private final Device device = new Device();

    @Before
    public void enterGame() throws Exception {
        SdkServer.start();
        // These send lists are static and outlive a test unless cleared here.
        AppsFlyerLib.getInstance().sent.clear();
        CrashReport.sent.clear();
        device.enterGame();
    }

    private static ThinkingAnalyticsSDK thinkingData() {
        // Always the instance under the same key, so the SDK's events and ids are read from the
        // instance it used.
        return ThinkingAnalyticsSDK.sharedInstance(RuntimeEnvironment.getApplication(), "td_gpandroid");
    }

    @Test
    public void roleAndEventCallsReachEveryAnalyticsPlugin() throws Exception {
        device.run("call roleCreated " + ROLE);
        device.run("call roleEnterGame " + ROLE);
        device.run("call roleLevelUp " + ROLE);
        device.run("call completeTutorial {\"event_name\":\"tutorial_done\"}");
        device.run("call customEventCommonProperties {\"account_id\":\"acc-1\",\"vip\":\"1\"}");
        device.run("call customEventTrack {\"event_name\":\"upload_exception\","
                + "\"event_value\":\"{\\\"exception_type\\\":\\\"Lua\\\",\\\"exception_value\\\":\\\"nil index\\\"}\"}");
        JSONObject report = CrashReport.sent.get(0);
        assertEquals("r100", report.getString("user_id"));
        // The crash report's message joins exception_type and exception_value with a colon: "Lua"
        // and "nil index" give "Lua:nil index".
        assertEquals("Lua:nil index", report.getString("message"));
        JSONObject appsFlyer = AppsFlyerLib.getInstance().sent.get(AppsFlyerLib.getInstance().sent.size() - 1);
        assertEquals("upload_exception", appsFlyer.getString("event"));
        assertEquals("Lua", appsFlyer.getJSONObject("event_values").getString("exception_type"));
        List<JSONObject> events = thinkingData().sent;
        JSONObject event = events.get(events.size() - 1);
        // The account_id set by customEventCommonProperties appears as #account_id on later
        // events. vip appears among their properties.
        assertEquals("acc-1", event.getString("#account_id"));
        assertEquals("1", event.getJSONObject("properties").getString("vip"));
        assertEquals("nil index", event.getJSONObject("properties").getString("exception_value"));
    }

    @Test
    public void analyticsPropertiesGiveThePluginsIds() throws Exception {
        device.run("call analyticsProperties {\"event_platform\":[3,4]}");
        JSONObject ids = new JSONObject(Device.reply("analyticsProperties").getString("data"));
        // Platform 3 answers with the analytics SDK's distinct id, platform 4 with an empty
        // object, and a non-array event_platform with -1.
        assertEquals(thinkingData().getDistinctId(), ids.getJSONObject("3").getString("ss_distinct_id"));
        assertEquals(0, ids.getJSONObject("4").length());
        device.run("call analyticsProperties {\"event_platform\":\"three\"}");
        assertEquals(-1, Device.reply("analyticsProperties").getInt("code"));
    }

    @Test
    public void customerConversationOpensWithTheRolesUserInfo() throws Exception {
        device.run("call openCustomerConversation " + ROLE);
        // The newest recorded conversation carries the role's id, name and server as user fields.
        JSONObject user = AIHelpSupport.conversations.get(AIHelpSupport.conversations.size() - 1).getJSONObject("user");
        assertEquals("r100", user.getString("userId"));
        assertEquals("Ann", user.getString("userName"));
        assertEquals("s1", user.getString("serverId"));
    }

    @Test
    public void wordsAreCheckedAndListedWordsReplacedAndARefusedCheckOrAnUnknownVerdictFails() throws Exception {
        device.run("call isWordCheckAvailable");
        assertEquals(0, Device.reply("isWordCheckAvailable").getInt("code"));
        device.run("call checkWordsIllegal {\"content\":\"good game\",\"role_id\":\"r100\"}");
        assertEquals("good game", Device.reply("checkWordsIllegal").getString("msg"));
        device.run("call checkWordsIllegal {\"content\":\"no Scam here\",\"role_id\":\"r100\"}");
        JSONObject reply = Device.reply("checkWordsIllegal");
        assertEquals(0, reply.getInt("code"));
        // A listed word is masked with one asterisk per letter: "Scam" becomes "****" and the rest
        // of the text is kept.
        assertEquals("no **** here", new JSONObject(reply.getString("data")).getString("content"));
        device.run("server content_code 3");
        device.run("call checkWordsIllegal {\"content\":\"hello\",\"role_id\":\"r100\"}");
        // A server content_code of 3 fails the check, and a reply signed with another key fails
        // with this fixed message.
        assertEquals(-1, Device.reply("checkWordsIllegal").getInt("code"));
        device.run("server content_sign_key another_key");
        device.run("call checkWordsIllegal {\"content\":\"hello\",\"role_id\":\"r100\"}");
        assertEquals(-1, Device.reply("checkWordsIllegal").getInt("code"));
        assertEquals("检测失败", Device.reply("checkWordsIllegal").getString("msg"));
    }

    @Test
    public void rewardedVideoIsReadyAfterALoadAndRewardsOnce() throws Exception {
        device.run("call checkRewardAdStatus");
        // The first status check answers -1 and the second answers 0, so a load completes between
        // them. After a play the ad counts as used and the check answers -1 again.
        assertEquals(-1, Device.reply("checkRewardAdStatus").getInt("code"));
        device.run("call checkRewardAdStatus");
        assertEquals(0, Device.reply("checkRewardAdStatus").getInt("code"));
        device.run("call playRewardVideoAd {\"ad_id\":\"daily\"}");
        assertEquals(0, Device.reply("playRewardVideoAd").getInt("code"));
        device.run("call checkRewardAdStatus");
        assertEquals(-1, Device.reply("checkRewardAdStatus").getInt("code"));
    }

    @Test
    public void textAndImageGoToTheShareSheetAndAnUnknownTypeIsRefused() throws Exception {
        device.run("call share {\"share_type\":\"5\",\"text\":\"Come\",\"url\":\"https://game.example/i\"}");
        assertEquals(0, Device.reply("share").getInt("code"));
        Intent text = device.outsideOpened;
        // Share type 5 sends the text and URL joined by a space.
        assertEquals("Come https://game.example/i", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(device.top().getFilesDir(), "base.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4×4 PNG written to the activity's files gives share type 1 an image path that
            // exists.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.run("call share {\"share_type\":\"1\",\"image_path\":\"" + image.getAbsolutePath() + "\"}");
        assertEquals(0, Device.reply("share").getInt("code"));
        Uri stream = device.outsideOpened.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            // The shared image arrives as a content Uri whose bytes match the file's length.
            assertEquals(image.length(), in.readAllBytes().length);
        }

        device.run("call share {\"share_type\":\"9\",\"text\":\"?\"}");
        // An unknown share_type is refused with -1.
        assertEquals(-1, Device.reply("share").getInt("code"));
    }

    @Test
    public void pushPostsNowOrWhenItsTimeComes() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        device.run("call pushNotification {\"push_type\":1,\"push_topic\":\"Energy\",\"push_desc\":\"full\"}");
        // push_type 1 posts at once. push_type 2 with push_time "2" waits: after 1 second only one
        // notification exists, and after 2.5 seconds the second is posted.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        device.run("call pushNotification {\"push_type\":2,\"push_topic\":\"Gift\",\"push_desc\":\"waits\",\"push_time\":\"2\"}");
        device.run("wait 1");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        device.run("wait 1.5");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals("Gift", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aLinkGivesItsParametersToTheGame() throws Exception {
        device.run("link https://game.example/invite?inviter=r100&campaign=spring");
        // The link's query parameters reach the game under the linkResult head once 2.5 seconds
        // have passed.
        device.run("wait 2.5");
        JSONObject link = new JSONObject(Device.reply("linkResult").getString("data"));
        assertEquals("r100", link.getString("inviter"));
        assertEquals("spring", link.getString("campaign"));
    }
}
