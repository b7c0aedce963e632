/*
 * Process-wide settings with one instance, filled from the asset by the static load call. Typed
 * getters read it, and the int and boolean getters trim values. Every getter falls back to the
 * caller's default for absent keys.
 */
package de.talnolor.app;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from the asset app.properties by {@link #load(Context)}; until then,
 * and for keys the file lacks, the callers' defaults apply.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return instance;
    }

    public static synchronized void load(Context context) {
        // If the asset cannot be opened, the exception comes before the clear, so the previous
        // values stay.
        try (InputStream in = context.getAssets().open("app.properties")) {
            instance.values.clear();
            instance.values.load(in);
        } catch (IOException e) {
            Log.e("AppConfig", "app.properties not readable", e);
        }
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        // Surrounding spaces are ignored, so " 42 " gives 42; a non-numeric value throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        // Only "true", in any case, gives true; "yes" or "1" give false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public boolean isTrackingEnabled() {
        return getBoolean("TRACKING_ENABLED", false);
    }

    public NavigationType getNavigationType() {
        // The value must be an exact constant name, such as TABBED_GROUPS; any other value throws
        // IllegalArgumentException.
        return NavigationType.valueOf(getString("NAVIGATION_TYPE", NavigationType.DRAWER.name()));
    }

    public boolean isSwipeRefreshEnabled() {
        return getBoolean("SWIPE_REFRESH", true);
    }

    public boolean hasCompactDetailsHeader() {
        return getBoolean("COMPACT_DETAILS_HEADER", false);
    }
}
