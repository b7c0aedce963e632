/*
 * Gson model of a browser launch: a URL plus a JSON object of options. Both are read-only and are
 * null when the JSON leaves them out.
 */
package de.rendavia.mticket.model;

import com.google.gson.JsonObject;

/**
 * A page the shop opens in the browser: its URL and the options that become query parameters.
 */
public class LaunchConfiguration extends BaseModel {
    private String url;
    private JsonObject options;

    public String getUrl() {
        return url;
    }

    public JsonObject getOptions() {
        return options;
    }
}
