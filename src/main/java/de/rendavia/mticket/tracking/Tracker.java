/*
 * Process-wide recorder of usage events into a database-backed event cache. init must be called
 * first, because getInstance returns null until then, and calling init again replaces the
 * instance. Each event is inserted and the cache is flushed right after.
 */
package de.rendavia.mticket.tracking;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.persistence.event.CachedEvent;
import de.rendavia.mticket.persistence.event.EventCache;

/**
 * Records the shop's usage events (type 1: an action, type 2: an action with a label) in the event cache.
 */
public class Tracker {
    private static Tracker instance;
    private final EventCache cache;

    private Tracker(Context context) {
        cache = new EventCache(context, DatabaseProvider.getInstance(context));
    }

    public static synchronized void init(Context context) {
        // Using the application context lets the singleton outlive any activity.
        instance = new Tracker(context.getApplicationContext());
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void track(String action) {
        cache.insert(new CachedEvent(1, action, null, null, null));
        cache.flush();
    }

    public void trackEvent(String action, String label) {
        JsonObject data = new JsonObject();
        // Type 2 events carry the label in a JSON object, while type 1 events carry no data.
        data.addProperty("label", label);
        cache.insert(new CachedEvent(2, action, data, null, null));
        cache.flush();
    }
}
