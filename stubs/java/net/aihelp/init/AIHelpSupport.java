package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for AIHelp's customer-service SDK (its members that the project calls). It keeps the
 * app's keys and the user info it is given, tells the callback once it is set up, and on
 * showConversation prints the conversation request that AIHelp's server would receive (the
 * stand-in has no agent and no chat screen); the requests are kept, oldest first, in
 * {@link #conversations}.
 */
public class AIHelpSupport {

    /** The conversations opened, oldest first. */
    public static final List<JSONObject> conversations = new ArrayList<>();
    private static String appKey;
    private static String domain;
    private static String appId;
    private static UserConfig user;

    public static void init(Context context, String key, String appDomain, String id) {
        appKey = key;
        domain = appDomain;
        appId = id;
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        if (appId != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAIHelpInitialized);
        }
    }

    public static void updateUserInfo(UserConfig config) {
        user = config;
    }

    public static void resetUserInfo() {
        user = null;
    }

    public static synchronized void showConversation(ConversationConfig config) {
        JSONObject request = new JSONObject();
        try {
            request.put("app_id", appId);
            request.put("app_key", appKey);
            request.put("domain", domain);
            request.put("user", user == null ? new JSONObject() : user.toJSON());
            request.put("human_support_button", config.isAlwaysShowHumanSupportButtonInBotPage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        conversations.add(request);
        System.out.println("aihelp> conversation " + request);
    }
}
