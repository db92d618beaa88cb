package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the content-check service at {@link #PATH}. The request is the raw JSON the content
 * check plugin sends; its sign must match the other fields under the key of the plugin file's
 * request_sign_key (setting {@code content_sign_key} changes the key the server holds). The words
 * of stubs/content_words.txt found in the content, in any letter case, are replaced by as many
 * asterisks. Reply: status 0 with data.code 1 when nothing was replaced, data.code 2 and data.text
 * when something was (setting {@code content_code} gives every answer that data.code instead); status 1
 * with a message for a bad sign or body.
 */
public class ContentCheckServer implements SdkServer.Endpoint {

    public static final String PATH = "/contentSecurity/app/sensitive/v1/detection";
    /** The request_sign_key of the content-check plugin file. */
    public static final String SIGN_KEY = "content_key_gpandroid";

    private final SdkServer server;

    ContentCheckServer(SdkServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(SdkServer.Request request) throws JSONException {
        JSONObject body;
        try {
            body = new JSONObject(request.body);
        } catch (JSONException e) {
            return new JSONObject().put("status", 1).put("msg", "body is not JSON");
        }
        if (!SdkServer.signed(body, server.settings.getOrDefault("content_sign_key", SIGN_KEY))) {
            return new JSONObject().put("status", 1).put("msg", "sign error");
        }
        String content = body.optString("content");
        String text = content;
        for (String word : words()) {
            Matcher matcher = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
            text = matcher.replaceAll(word.replaceAll(".", "*"));
        }
        JSONObject data = new JSONObject().put("code", Integer.parseInt(server.settings.getOrDefault("content_code", text.equals(content) ? "1" : "2")));
        if (!text.equals(content)) {
            data.put("text", text);
        }
        return new JSONObject().put("status", 0).put("data", data);
    }

    private static List<String> words() {
        try {
            List<String> words = Files.readAllLines(Paths.get("stubs/content_words.txt"), StandardCharsets.UTF_8);
            words.removeIf(String::isEmpty);
            return words;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
