/*
 * Part of the warehouse server stand-in (see WarehouseServer): builds the JSON answers.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    /** An object from alternating keys and values. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** A one-element array holding obj(kv): the usual answer shape of the PDA handlers. */
    public static JSONArray one(Object... kv) {
        return new JSONArray().put(obj(kv));
    }

    /** Adds the key and value to every object of the array and returns it. */
    public static JSONArray with(JSONArray a, String key, Object value) {
        try {
            for (int i = 0; i < a.length(); i++) {
                a.getJSONObject(i).put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return a;
    }
}
