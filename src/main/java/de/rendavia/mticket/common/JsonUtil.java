/*
 * Holds one shared, thread-safe Gson instance and tests JSON objects for emptiness, counting null
 * as empty.
 */
package de.rendavia.mticket.common;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static boolean isEmpty(JsonObject object) {
        return object == null || object.size() == 0;
    }
}
