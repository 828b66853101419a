package ctrip.android.train.sender.train6.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON reading of the railway-site models kept as text (e.g. the train of a ticket monitor task,
 * written with fastjson).
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /** The object of the class that the JSON text describes; null for empty or bad text. */
    public static <T> T toObject(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
