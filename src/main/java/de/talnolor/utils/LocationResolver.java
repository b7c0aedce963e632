/*
 * Fetches a location by id on a new thread and posts the result to the callback on the main
 * thread. Failures are only logged, so the callback is never told and keeps its old location.
 */
package de.talnolor.utils;

import android.content.Context;
import android.util.Log;

import de.talnolor.data.Location;
import de.talnolor.net.TimetableClient;

/**
 * Loads the full data of a location from the timetable server in the background.
 */
public class LocationResolver {
    public LocationResolver(Context context) {
    }

    public void resolve(final Callback callback) {
        // The id is read on the calling thread, before the background thread starts.
        final String id = callback.getLocation().getId();
        new Thread(() -> {
            try {
                // The id is URI-encoded before it is put into the query.
                Location location = TimetableClient.get("/location?id=" + android.net.Uri.encode(id), "location", Location.class);
                // Posted through ThreadUtils so the callback runs on the main thread and can touch
                // views.
                ThreadUtils.runOnUiThread(() -> callback.onLocationResolved(location));
            } catch (Exception e) {
                Log.w("LocationResolver", "not resolved: " + id, e);
            }
        }).start();
    }

    /**
     * Names the location to resolve and receives the result on the main thread.
     */
    public interface Callback {
        Location getLocation();

        void onLocationResolved(Location location);
    }
}
