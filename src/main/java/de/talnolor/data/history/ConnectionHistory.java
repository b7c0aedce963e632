/*
 * Keeps the ids of saved connections in a static set mirrored to private shared preferences. load
 * fills the set once; isSaved answers false until then; setSaved loads if needed, changes the set
 * and writes a copy back. Every method synchronizes on the class, so the set is never read while
 * another thread changes it.
 */
package de.talnolor.data.history;

import android.content.Context;
import android.content.SharedPreferences;

import de.talnolor.data.Connection;

import java.util.HashSet;
import java.util.Set;

/**
 * The connections the user saved (by id), kept in the preferences "history"; {@link #load} reads
 * them once per process.
 */
public final class ConnectionHistory {
    private static Set<String> saved;

    private ConnectionHistory() {
    }

    public static synchronized void load(Context context) {
        if (saved == null) {
            // Copies the stored set, because a set returned by getStringSet must not be modified.
            saved = new HashSet<>(prefs(context).getStringSet("saved", new HashSet<String>()));
        }
    }

    public static synchronized boolean isSaved(Connection connection) {
        return saved != null && connection != null && saved.contains(connection.getId());
    }

    public static synchronized void setSaved(Context context, Connection connection, boolean save) {
        load(context);
        if (save) {
            saved.add(connection.getId());
        } else {
            saved.remove(connection.getId());
        }
        // A fresh copy is written so the preferences never hold the live set; apply writes it in
        // the background.
        prefs(context).edit().putStringSet("saved", new HashSet<>(saved)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("history", Context.MODE_PRIVATE);
    }
}
