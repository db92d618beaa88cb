/*
 * Opens an AIHelp support conversation for the current game role. The caller's JSON is mapped onto
 * a UserConfig and pushed to the library, and only then is the conversation screen shown.
 * userLogout clears that identity again.
 */
package com.zenrezo.ssdk.component;

import android.app.Activity;

import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.ICustomer;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

public class AIHelpSDKImpl implements ICustomer {

    /**
     * role_id:游戏内角色Id
     * role_name:游戏内的角色名（可选）
     * server_id:游戏服Id
     * user_tags:需要透传的tag信息（可选）
     * custom_data:自定义数据，透传信息
     */

    private Activity activity;

    public AIHelpSDKImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_CUSTOMER, "aihelp", "com.zenrezo.ssdk.component.AIHelpSDKImpl");
    }

    @Override
    public void openCustomerConversation(JSONObject jsonObject) {

        // The keys follow the list in the class comment. A missing key gives an empty string, so
        // optional fields such as role_name arrive as "" rather than being left unset.
        String roleId = jsonObject.optString("role_id");
        String roleName = jsonObject.optString("role_name");
        String severId = jsonObject.optString("server_id");
        String userTag = jsonObject.optString("user_tags");
        String customData = jsonObject.optString("custom_data");
        UserConfig.Builder builder = new UserConfig.Builder();
        // The game role id, not an account id, becomes the user id that AIHelp sees.
        builder.setUserId(roleId);
        builder.setUserName(roleName);
        builder.setServerId(severId);
        builder.setUserTags(userTag);
        builder.setCustomData(customData);
        // The user info is updated before showConversation, so the conversation opens under the
        // role just set.
        AIHelpSupport.updateUserInfo(builder.build());

        ConversationConfig.Builder conversationConfigBuilder = new ConversationConfig.Builder();
        // Keeps the button for reaching a human agent visible even on the bot page.
        conversationConfigBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
        AIHelpSupport.showConversation(conversationConfigBuilder.build());
    }

    @Override
    public void userLogout() {
        // Drops the user info set by openCustomerConversation, so a later conversation does not
        // start with the previous role.
        AIHelpSupport.resetUserInfo();
    }

    @Override
    public void releaseCustomerService() {

    }
}
