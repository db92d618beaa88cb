/*
 * Builds the set of login platforms in use. A fixed table holds four supported PlatformCategory
 * values keyed by platform id. A result map is filled either from the server's auth_type JSON by
 * save or with a local default by useLocalLoginPlatform. getPlatforms returns the live result map,
 * not a copy.
 */
package com.zenrezo.account.comm;

import com.zenrezo.account.entity.PlatformCategory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformController {

    private Map<String, PlatformCategory> available = new HashMap<>();
    private Map<String, PlatformCategory> platforms = new HashMap<>();

    public static PlatformController get()
    {
        return SingleTon.controller;
    }

    private PlatformController()
    {
        initPlatforms();
    }

    public Map<String,PlatformCategory> getPlatforms() {
        return platforms;
    }

    private static final class SingleTon {
        private final static PlatformController controller = new PlatformController();
    }

    private void initPlatforms()
    {
        available.put(PlatformCategory.VISITOR.getPlatformId(), PlatformCategory.VISITOR);
        available.put(PlatformCategory.Facebook.getPlatformId(), PlatformCategory.Facebook);
        available.put(PlatformCategory.Google.getPlatformId(), PlatformCategory.Google);
        available.put(PlatformCategory.GameCenter.getPlatformId(), PlatformCategory.GameCenter);
    }

    /**
     * Parses authType as a JSON array of objects, and each element whose platform_id is in the
     * table gets its position set and is added. For example, an element with Google's id and
     * position 2 sets Google's position to 2. Unknown ids are skipped, a repeated id ends with the
     * last position, and entries are never removed. Malformed JSON is only printed.
     */
    public void save(String authType)
    {
        try {
            JSONArray array = new JSONArray(authType);
            if (array.length() == 0) return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String platformId = object.optString("platform_id");
                if (available.containsKey(platformId)) {
                    PlatformCategory platform = available.get(platformId);
                    platform.setPosition(object.optInt("position"));
                    platforms.put(platformId, platform);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds visitor, Facebook and Google, not GameCenter, and leaves their positions unchanged.
     */
    public void useLocalLoginPlatform()
    {
        platforms.put(PlatformCategory.VISITOR.getPlatformId(), PlatformCategory.VISITOR);
        platforms.put(PlatformCategory.Facebook.getPlatformId(), PlatformCategory.Facebook);
        platforms.put(PlatformCategory.Google.getPlatformId(), PlatformCategory.Google);
    }

}
