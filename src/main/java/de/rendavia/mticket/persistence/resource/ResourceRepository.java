/*
 * Looks up a resource's file path in the resource table for one backend and opens the file as a
 * stream, which the caller must close.
 */
package de.rendavia.mticket.persistence.resource;

import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.database.DatabaseProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The downloaded resource files of a backend.
 */
public class ResourceRepository {
    private final DatabaseProvider db;
    private final String backendKey;

    public ResourceRepository(Context context, DatabaseProvider db, String backendKey) {
        this.db = db;
        this.backendKey = backendKey;
    }

    /**
     * @return the file's content, or null if it is not downloaded
     */
    public InputStream open(String key) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT file FROM resource WHERE backend_key = ? AND res_key = ? AND file IS NOT NULL",
                new String[]{backendKey, key})) {
            // Only the first matching row is used. The cursor closes when the method returns, but
            // the returned stream stays open. A path whose file is gone gives null, the same as a
            // missing row.
            return c.moveToFirst() ? new FileInputStream(c.getString(0)) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
