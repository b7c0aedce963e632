/*
 * Writes one row per LogEntry into log_entry: level, message, details and time. The context
 * argument is not kept.
 */
package de.rendavia.mticket.persistence;

import android.content.ContentValues;
import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.log.LogEntry;

/**
 * The shop's error log in the database.
 */
public class LogEntryStore {
    private final DatabaseProvider db;

    public LogEntryStore(Context context, DatabaseProvider db) {
        this.db = db;
    }

    public void save(LogEntry entry) {
        ContentValues values = new ContentValues();
        // Stores the enum constant's name, so renaming a constant changes what new rows hold.
        values.put("level", entry.getLevel().name());
        values.put("message", entry.getMessage());
        values.put("details", entry.getDetails());
        values.put("time", entry.getTime());
        db.getWritableDatabase().insert("log_entry", null, values);
    }
}
