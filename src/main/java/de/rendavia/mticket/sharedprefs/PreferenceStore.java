/*
 * Thin static wrapper over one private SharedPreferences file named "mticket", where each key is
 * stored under its MobileShopPrefKey constant name. The typed getters return the default when a
 * key is absent, and put chooses the typed setter from the value's runtime class.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's one preference store, keyed by {@link MobileShopPrefKey}.
 */
public class PreferenceStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mticket", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, MobileShopPrefKey key, String def) {
        return prefs(context).getString(key.name(), def);
    }

    public static int getInt(Context context, MobileShopPrefKey key, int def) {
        return prefs(context).getInt(key.name(), def);
    }

    public static long getLong(Context context, MobileShopPrefKey key, long def) {
        return prefs(context).getLong(key.name(), def);
    }

    public static boolean getBoolean(Context context, MobileShopPrefKey key, boolean def) {
        return prefs(context).getBoolean(key.name(), def);
    }

    public static void put(Context context, MobileShopPrefKey key, Object value) {
        SharedPreferences.Editor e = prefs(context).edit();
        // Boolean, Integer and Long values keep their type; null removes the key; anything else is
        // stored as its toString, so a MobileShopAuthType constant is stored as its name. A value
        // must be read with the getter of the type it was stored as, or SharedPreferences throws
        // ClassCastException.
        if (value instanceof Boolean) {
            e.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key.name(), (Long) value);
        } else if (value == null) {
            e.remove(key.name());
        } else {
            e.putString(key.name(), value.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        e.apply();
    }

    public static void putValue(Context context, MobileShopPrefKey key, int value) {
        // The int is boxed to an Integer, so it is stored with putInt.
        put(context, key, value);
    }

    public static void remove(Context context, MobileShopPrefKey key) {
        prefs(context).edit().remove(key.name()).apply();
    }
}
