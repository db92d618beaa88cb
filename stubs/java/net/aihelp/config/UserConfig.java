/*
 * Setters write into one JSON object that build hands on uncopied, so later setter calls still
 * change the built config.
 */
package net.aihelp.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for AIHelp's user info: who the player is for the customer-service agent.
 */
public class UserConfig {

    private final JSONObject fields;

    private UserConfig(JSONObject fields) {
        this.fields = fields;
    }

    /** The user info as AIHelp's server would receive it. */
    public JSONObject toJSON() {
        return fields;
    }

    public static class Builder {
        private final JSONObject fields = new JSONObject();

        public Builder setUserId(String userId) {
            return put("userId", userId);
        }

        public Builder setUserName(String userName) {
            return put("userName", userName);
        }

        public Builder setServerId(String serverId) {
            return put("serverId", serverId);
        }

        public Builder setUserTags(String userTags) {
            return put("userTags", userTags);
        }

        public Builder setCustomData(String customData) {
            return put("customData", customData);
        }

        public UserConfig build() {
            return new UserConfig(fields);
        }

        private Builder put(String key, String value) {
            try {
                fields.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
