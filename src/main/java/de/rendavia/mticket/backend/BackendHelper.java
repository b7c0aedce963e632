/*
 * Keeps a process-wide registry of backends, keyed by their key in file order, together with the
 * active one. init(Context) must run first. It reads the asset array, makes the first entry active
 * and lays over it the settings row stored for that backend in manifest_item. Later manifests are
 * laid over through applySettings. The getters only return the static state, so the active-backend
 * getters give null before init.
 */
package de.rendavia.mticket.backend;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.database.DatabaseProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the backends from assets/shop_backend.json; the first is the active one. The settings of the
 * last manifest (stored by ManifestSyncService) are laid over it.
 */
public class BackendHelper {
    /**
     * LinkedHashMap keeps file order, which decides the active backend; a repeated key replaces
     * the earlier object but keeps the first position.
     */
    private static final Map<String, Backend> backends = new LinkedHashMap<>();
    private static Backend active;
    private static Context appContext;

    public static synchronized void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        appContext = context.getApplicationContext();
        // Clearing makes a repeated init start over instead of merging with earlier entries.
        backends.clear();
        try (Reader in = new InputStreamReader(appContext.getAssets().open("shop_backend.json"), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                Backend backend = new Backend(e.getAsJsonObject());
                backends.put(backend.getKey(), backend);
            }
        } catch (IOException e) {
            // A missing or unreadable asset ends init with an unchecked exception.
            throw new IllegalStateException("assets/shop_backend.json", e);
        }
        // The first entry becomes active; an empty array makes next() throw
        // NoSuchElementException.
        active = backends.values().iterator().next();
        try (Cursor c = DatabaseProvider.getInstance(appContext).getReadableDatabase().rawQuery(
                "SELECT json FROM manifest_item WHERE backend_key = ? AND type = 'settings'", new String[]{active.getKey()})) {
            if (c.moveToFirst()) {
                applySettings(JsonParser.parseString(c.getString(0)).getAsJsonObject());
            }
        }
    }

    /**
     * Loads the backends if that has not happened yet.
     */
    public static void init() {
        // Does nothing once loaded, or before any context was given; this check runs outside the
        // lock, while the load itself is synchronized.
        if (active == null && appContext != null) {
            init(appContext);
        }
    }

    /**
     * Lays the manifest's settings over the active backend's; key, identifier and server URL stay.
     */
    public static synchronized void applySettings(JsonObject settings) {
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            // Key, identifier and server URL locate the backend, so a manifest never changes them;
            // with {"credit":true,"key":"x"} only credit is written.
            if (!e.getKey().equals("key") && !e.getKey().equals("identifier") && !e.getKey().equals("server_url")) {
                // Writes into the active backend's own object, so Backend's static getters see the
                // change at once; init must have set active first.
                active.settings.add(e.getKey(), e.getValue());
            }
        }
    }

    public static Backend getActiveBackend() {
        return active;
    }

    public static Backend getInstance() {
        return active;
    }

    public static Backend getBackend() {
        return active;
    }

    public static Backend getBackend(String key) {
        return backends.get(key);
    }

    public static String getCurrentBackendKey() {
        return active.getKey();
    }
}
