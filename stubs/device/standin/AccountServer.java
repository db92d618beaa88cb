package standin;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account server (the account SDK's API under /opensdk_global/v1/open/) and for
 * the super SDK's login check and anti-addiction heartbeat. It keeps a user per visitor device or
 * provider account, the tokens it issues and later accepts, and the bindings it records; its
 * anti-addiction answers come from SdkServer.settings.
 */
public class AccountServer {

    /** The key with which the account SDK signs its parameters. */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /** The account client takes this code as an expired token. */
    static final int TOKEN_INVALID = 1013;
    private static final String OPEN = "/opensdk_global/v1/open/";

    /** An account user, with the platforms bound to it (platform id to provider uid). */
    private static class User {
        final String userId;
        final String openId = uuid();
        final String tempId = uuid();
        final Map<String, String> bound = new ConcurrentHashMap<>();

        User(String userId) {
            this.userId = userId;
        }
    }

    private final SdkServer server;
    /** Users by "device:" id, "temp:" id or platform id + ":" + provider uid. */
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** Super SDK uid by account open id (or debug sdk_uid), and super SDK uid by its token. */
    private final Map<String, String> superUsers = new ConcurrentHashMap<>();
    private final Map<String, String> superTokens = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger(100000);

    AccountServer(SdkServer server, Map<String, SdkServer.Endpoint> endpoints) {
        this.server = server;
        endpoints.put(OPEN + "sdk/init", signed(this::init));
        endpoints.put(OPEN + "sdk/protocol", signed(this::protocol));
        endpoints.put(OPEN + "oauth/login", signed(this::login));
        endpoints.put(OPEN + "autoLogin", signed(this::autoLogin));
        endpoints.put(OPEN + "oauth/loginOut", signed(this::logout));
        endpoints.put(OPEN + "user/existBindPlatform", signed(this::existBindPlatform));
        endpoints.put(OPEN + "user/bindingAccount", signed(this::bindingAccount));
        endpoints.put(OPEN + "user/userDetails", signed(this::userDetails));
        endpoints.put("/supersdk/v1/client/UserService/loginCheck", this::loginCheck);
        endpoints.put("/supersdk/v1/app/antiAddiction/antiHeartBeat", this::antiHeartBeat);
    }

    /** Forgets every user, token and binding. */
    void clear() {
        users.clear();
        tokens.clear();
        superUsers.clear();
        superTokens.clear();
        lastId.set(100000);
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The endpoint, answered only when the request's sign covers all its other parameters under the key. */
    private static SdkServer.Endpoint signed(SdkServer.Endpoint endpoint) {
        return request -> {
            if (!SdkServer.signed(new JSONObject(request.form), SIGN_KEY)) {
                return SdkServer.fail(10001, "sign error");
            }
            return endpoint.answer(request);
        };
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private JSONObject init(SdkServer.Request request) throws JSONException {
        if (server.flag("init_fail")) {
            return SdkServer.fail(1500, "server busy");
        }
        JSONArray authType = new JSONArray()
                .put(new JSONObject().put("platform_id", "google_v1_0").put("position", 1))
                .put(new JSONObject().put("platform_id", "facebook_v1_0").put("position", 2))
                .put(new JSONObject().put("platform_id", "temporary_v1_0").put("position", 3));
        return ok().put("init_map", new JSONObject().put("android_auth_type", new JSONObject()
                .put("client_debug_mode", server.flag("client_debug_mode"))
                .put("auth_type", authType.toString())));
    }

    private JSONObject protocol(SdkServer.Request request) throws JSONException {
        return SdkServer.documents(ok(), request.form.getOrDefault("language", "en"));
    }

    /** A visitor is found by its temp id, else its device id; a provider account by its uid; new ones are made. */
    private JSONObject login(SdkServer.Request request) throws JSONException {
        Map<String, String> form = request.form;
        String type = form.getOrDefault("oauth_type", "");
        String platform = type.toLowerCase() + "_v1_0";
        User user;
        if (type.equals("Temporary")) {
            String tempId = form.getOrDefault("temp_id", "");
            String deviceId = form.getOrDefault("device_id", "");
            if (deviceId.isEmpty() && tempId.isEmpty()) {
                return SdkServer.fail(1001, "device_id missing");
            }
            user = users.get("temp:" + tempId);
            if (user == null) {
                user = users.computeIfAbsent("device:" + deviceId, key -> newUser());
                users.put("temp:" + user.tempId, user);
            }
        } else if (type.equals("Google") || type.equals("Facebook")) {
            String uid = form.getOrDefault("platform_uid", "");
            if (uid.isEmpty() || form.getOrDefault("access_token", "").isEmpty()) {
                return SdkServer.fail(1002, "platform_uid or access_token missing");
            }
            user = users.computeIfAbsent(platform + ":" + uid, key -> newUser());
            user.bound.put(platform, uid);
        } else {
            return SdkServer.fail(1003, "unknown oauth_type " + type);
        }
        String token = uuid();
        tokens.put(token, user);
        JSONObject reply = userReply(user, form.get("grant_app"), token);
        if (type.equals("Temporary")) {
            reply.getJSONObject("user").put("extra", new JSONObject().put("temp_id", user.tempId));
        }
        return reply;
    }

    private User newUser() {
        return new User(String.valueOf(lastId.incrementAndGet()));
    }

    private JSONObject userReply(User user, String appId, String token) throws JSONException {
        return ok().put("state", "success").put("user", new JSONObject()
                .put("user_info", new JSONObject().put("userId", user.userId).put("mobile", ""))
                .put("open_info", new JSONObject().put("appId", appId).put("openId", user.openId).put("token", token)));
    }

    /** The user whose token and open id the request carries, or null. */
    private User user(SdkServer.Request request) {
        User user = tokens.get(request.form.getOrDefault("token", ""));
        return user != null && user.openId.equals(request.form.get("open_id")) ? user : null;
    }

    private static JSONObject tokenInvalid() throws JSONException {
        return SdkServer.fail(TOKEN_INVALID, "token invalid");
    }

    private JSONObject autoLogin(SdkServer.Request request) throws JSONException {
        User user = user(request);
        return user == null ? tokenInvalid() : userReply(user, request.form.get("grant_app"), request.form.get("token"));
    }

    private JSONObject logout(SdkServer.Request request) throws JSONException {
        if (user(request) == null) {
            return tokenInvalid();
        }
        tokens.remove(request.form.get("token"));
        return ok();
    }

    private JSONObject existBindPlatform(SdkServer.Request request) throws JSONException {
        User user = user(request);
        if (user == null || !user.userId.equals(request.form.get("user_id"))) {
            return tokenInvalid();
        }
        return ok().put("data", new JSONArray(new ArrayList<>(user.bound.keySet())));
    }

    /** Binds the provider account to the logged-in user, unless that account already has a user. */
    private JSONObject bindingAccount(SdkServer.Request request) throws JSONException {
        User user = user(request);
        if (user == null || !user.userId.equals(request.form.get("user_id"))) {
            return tokenInvalid();
        }
        String platform = request.form.getOrDefault("oauth_type", "").toLowerCase() + "_v1_0";
        String uid = request.form.getOrDefault("platform_uid", "");
        if (uid.isEmpty() || request.form.getOrDefault("access_token", "").isEmpty()) {
            return SdkServer.fail(1002, "platform_uid or access_token missing");
        }
        if (user.bound.containsKey(platform) || users.putIfAbsent(platform + ":" + uid, user) != null) {
            return SdkServer.fail(1004, "account already bound");
        }
        user.bound.put(platform, uid);
        return ok();
    }

    /** A user with no provider account bound is temporary. */
    private JSONObject userDetails(SdkServer.Request request) throws JSONException {
        User user = user(request);
        if (user == null) {
            return tokenInvalid();
        }
        return ok().put("user", new JSONObject().put("user_info", new JSONObject()
                .put("userId", user.userId).put("isTemporaryAccount", user.bound.isEmpty())));
    }

    /**
     * Checks the account token (or, from the SDK's debug channel 3000, an empty token with the
     * debug sdk_uid) and logs the user in to the super SDK, with the anti-addiction settings.
     */
    private JSONObject loginCheck(SdkServer.Request request) throws JSONException {
        JSONObject data = request.data;
        String sdkUid = data.optString("sdk_uid");
        String accessToken = data.optString("access_token");
        User user = tokens.get(accessToken);
        boolean debug = accessToken.isEmpty() && "3000".equals(data.optString("channel_id")) && !sdkUid.isEmpty();
        if (!debug && (user == null || !user.openId.equals(sdkUid))) {
            return tokenInvalid();
        }
        if (server.flag("login_limit")) {
            return SdkServer.fail(22106, "Your play time for today is used up.");
        }
        boolean newUser = !superUsers.containsKey(sdkUid);
        String superUid = superUsers.computeIfAbsent(sdkUid, key -> String.valueOf(lastId.incrementAndGet()));
        String superToken = uuid();
        superTokens.put(superToken, superUid);
        JSONObject reply = new JSONObject().put("sdk_uid", sdkUid).put("supersdk_uid", superUid).put("supersdk_token", superToken);
        if (!server.settings.get("anti_msg").isEmpty()) {
            reply.put("anti_msg", server.settings.get("anti_msg"));
        }
        JSONObject extra = new JSONObject()
                .put("residue_times", Long.parseLong(server.settings.get("residue_times")))
                .put("anti_heartbeat_switch", server.flag("anti_heartbeat_switch"))
                .put("anti_heartbeat_interval", Integer.parseInt(server.settings.get("anti_heartbeat_interval")));
        if (newUser) {
            extra.put("new_user", true);
        }
        return SdkServer.ok(reply).put("extra", extra);
    }

    private JSONObject antiHeartBeat(SdkServer.Request request) throws JSONException {
        String superUid = superTokens.get(request.data.optString("supersdk_token"));
        if (superUid == null || !superUid.equals(request.data.optString("supersdk_uid"))) {
            return tokenInvalid();
        }
        return SdkServer.ok(new JSONObject().put("is_kicking_player", server.flag("is_kicking_player")));
    }
}
