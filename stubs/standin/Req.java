/*
 * Part of the warehouse server stand-in (see WarehouseServer): one request, with its query, form
 * or JSON fields and its raw body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

    public final URI uri;
    public final byte[] body;
    public final String contentType;
    private final Map<String, String> fields = new HashMap<>();
    private JSONObject json;

    Req(HttpExchange ex, URI uri, byte[] body) {
        this.uri = uri;
        this.body = body;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        parse(uri.getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("application/json")) {
            try {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                fields.put(k, v);
            }
        }
    }

    /** A field of the query, the form or the JSON body ("" when absent); names are matched ignoring case. */
    public String get(String name) {
        if (json != null && json.has(name)) {
            return json.optString(name);
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return "";
    }

    public String action() {
        return get("ActionType");
    }

    public JSONObject json() {
        return json == null ? new JSONObject() : json;
    }
}
