package org.piwik.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a Piwik screen view: path, title and screen custom variables.
 */
public class g extends e {

    private final JSONObject variables = new JSONObject();

    g(String path) {
        params.put("url", path);
    }

    public g a(String title) {
        params.put("action_name", title);
        return this;
    }

    public g a(int index, String name, String value) {
        try {
            variables.put(String.valueOf(index), new JSONArray().put(name).put(value));
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        return this;
    }

    @Override
    public void a(i tracker) {
        if (variables.length() > 0) {
            params.put("cvar", variables.toString());
        }
        super.a(tracker);
    }
}
