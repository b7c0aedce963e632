package org.piwik.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Piwik's request builder: screen views and events.
 */
public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    /**
     * Unlike the Piwik SDK's event builder, this request takes only a category and an action, with
     * no name, value or path to add.
     */
    public BaseEvent event(String category, String action) {
        BaseEvent event = new BaseEvent();
        event.params.put("e_c", category);
        event.params.put("e_a", action);
        return event;
    }

    /**
     * A tracking request under construction; {@link #with(Tracker)} queues it on a tracker.
     */
    public static class BaseEvent {

        final Map<String, String> params = new LinkedHashMap<>();

        public void with(Tracker tracker) {
            tracker.track(params);
        }
    }

    /**
     * A screen view: path, title and screen custom variables.
     */
    public static class Screen extends BaseEvent {

        private final JSONObject variables = new JSONObject();

        Screen(String path) {
            params.put("url", path);
        }

        public Screen title(String title) {
            params.put("action_name", title);
            return this;
        }

        public Screen variable(int index, String name, String value) {
            try {
                variables.put(String.valueOf(index), new JSONArray().put(name).put(value));
            } catch (Exception ex) {
                throw new IllegalArgumentException(ex);
            }
            return this;
        }

        @Override
        public void with(Tracker tracker) {
            if (variables.length() > 0) {
                params.put("cvar", variables.toString());
            }
            super.with(tracker);
        }
    }
}
