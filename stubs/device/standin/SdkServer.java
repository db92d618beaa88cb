package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrezo.ssdk.tools.ZzEncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (the super SDK API, with the account, pay and content-check
 * ones joined to it), run in-process on this machine at the address the app's assets name. Each
 * endpoint answers from the request it gets; its switches are settings that a test or a play
 * script can change.
 */
public class SdkServer {

    public static final int PORT = 18765;
    /** The app key of the manifest's SUPER_SDK_APP_KEY, with which the super SDK's data is signed. */
    public static final String APP_KEY = "key_gpandroid";

    /** A request as an endpoint sees it: its form or query fields, and for the super SDK its jsonData parts. */
    public static class Request {
        public final Map<String, String> form;
        /** The body as sent; a raw JSON body is not read as a form. */
        public final String body;
        public final JSONObject common;
        public final JSONObject data;

        Request(Map<String, String> form, String body) throws JSONException {
            this.form = form;
            this.body = body;
            JSONObject json = form.containsKey("jsonData") ? new JSONObject(form.get("jsonData")) : new JSONObject();
            common = json.optJSONObject("common") == null ? new JSONObject() : json.optJSONObject("common");
            data = json.optJSONObject("data") == null ? new JSONObject() : json.optJSONObject("data");
        }
    }

    public interface Endpoint {
        JSONObject answer(Request request) throws JSONException;
    }

    private static SdkServer instance;

    /** Switches and answers of the stand-in, by name; values are text as a script gives them. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Paths received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final AccountServer account;
    private HttpServer http;

    private SdkServer() {
        endpoints.put("/supersdk/v1/app/query/getProtocol", this::protocol);
        endpoints.put("/supersdk/v1/app/query/querySwitch", this::querySwitch);
        account = new AccountServer(this, endpoints);
        endpoints.put(ContentCheckServer.PATH, new ContentCheckServer(this));
        PayServer.register(this, endpoints);
    }

    /** The one server of this process, started on first use. */
    public static synchronized SdkServer start() throws IOException {
        if (instance == null) {
            instance = new SdkServer();
            instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            instance.http.createContext("/", instance::handle);
            instance.http.start();
        }
        instance.reset();
        return instance;
    }

    /** The running server, as the last start() left it. */
    public static synchronized SdkServer running() {
        return instance;
    }

    /** Back to the first settings, with nothing received. */
    public synchronized void reset() {
        settings.clear();
        settings.put("is_pay_error_tips", "false");
        settings.put("client_debug_mode", "false");
        settings.put("iap_search", "false");
        // Anti-addiction answers of the login check and heartbeat; login_limit makes the login check fail with 22106.
        settings.put("residue_times", "-1");
        settings.put("anti_heartbeat_switch", "false");
        settings.put("anti_heartbeat_interval", "10");
        settings.put("is_kicking_player", "false");
        settings.put("anti_msg", "");
        settings.put("login_limit", "false");
        settings.put("init_fail", "false");
        account.clear();
        received.clear();
    }

    public boolean flag(String name) {
        return Boolean.parseBoolean(settings.get(name));
    }

    private JSONObject protocol(Request request) throws JSONException {
        return ok(documents(new JSONObject(), request.common.optString("language", "en")));
    }

    /** Puts into the reply the addresses of the user agreement and the privacy policy in that language. */
    static JSONObject documents(JSONObject reply, String language) throws JSONException {
        String base = "http://127.0.0.1:" + PORT + "/docs/" + language;
        return reply.put("user_url", base + "/agreement.html").put("privacy_url", base + "/privacy.html");
    }

    private JSONObject querySwitch(Request request) throws JSONException {
        return ok(new JSONObject()
                .put("is_pay_error_tips", flag("is_pay_error_tips"))
                .put("client_debug_mode", flag("client_debug_mode"))
                .put("iap_search", flag("iap_search")));
    }

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", "ok").put("data", data);
    }

    public static JSONObject fail(int errorNo, String message) throws JSONException {
        return new JSONObject().put("status", "fail").put("error_no", String.valueOf(errorNo)).put("error_msg", message);
    }

    /** True when the data carries the sign of its other fields under the key. */
    static boolean signed(JSONObject data, String signKey) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) {
                fields.put(key, data.opt(key));
            }
        }
        return ZzEncryptUtil.generateSign(fields, signKey).equals(data.optString("sign"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(path);
        String reply;
        try {
            // Query values are URL-encoded, as in a form body.
            Map<String, String> form = decode(exchange.getRequestURI().getRawQuery(), true);
            String body = read(exchange.getRequestBody());
            if (!body.startsWith("{")) {
                form.putAll(decode(body, true));
            }
            Request request = new Request(form, body);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            if (path.startsWith("/supersdk/") && !signed(request.data, APP_KEY)) {
                reply = fail(10001, "sign error").toString();
            } else {
                reply = endpoint.answer(request).toString();
            }
        } catch (JSONException e) {
            reply = "{\"status\":\"fail\",\"error_no\":\"10000\",\"error_msg\":\"bad request\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> decode(String form, boolean encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(encoded ? URLDecoder.decode(key, "UTF-8") : key, encoded ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return fields;
    }
}
