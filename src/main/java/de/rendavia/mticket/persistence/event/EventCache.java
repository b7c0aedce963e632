/*
 * Buffers CachedEvents in a list and writes them to the event table on flush. Both methods lock on
 * the cache, so an insert that arrives during a flush waits until the flush ends. Nothing reaches
 * the database until flush is called.
 */
package de.rendavia.mticket.persistence.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects events in memory; flush writes them to the database's event table.
 */
public class EventCache {
    private final DatabaseProvider db;
    private final List<CachedEvent> pending = new ArrayList<>();

    public EventCache(Context context, DatabaseProvider db) {
        this.db = db;
    }

    public synchronized void insert(CachedEvent event) {
        pending.add(event);
    }

    public synchronized void flush() {
        SQLiteDatabase database = db.getWritableDatabase();
        for (CachedEvent event : pending) {
            ContentValues values = new ContentValues();
            values.put("type", event.type);
            values.put("name", event.name);
            // Null data, result or error become SQL NULL. The error is stored as its toString, so
            // its stack trace is not kept.
            values.put("data", event.data == null ? null : event.data.toString());
            values.put("result", event.result == null ? null : event.result.toString());
            values.put("error", event.error == null ? null : event.error.toString());
            values.put("time", event.time);
            database.insert("event", null, values);
        }
        // The buffer is emptied after the loop, so each buffered event is written by one flush
        // only.
        pending.clear();
    }
}
