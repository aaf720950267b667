// Stands for the VCode SDK's event parameter codec: a map as JSON text.
package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ParamsUtil {
    private static final Gson GSON = new Gson();

    public static String encode(Map<String, String> params) {
        return params == null ? null : GSON.toJson(params);
    }

    public static Map<String, String> decode(String text) {
        return text == null ? null : GSON.fromJson(text, new TypeToken<Map<String, String>>() { }.getType());
    }
}
