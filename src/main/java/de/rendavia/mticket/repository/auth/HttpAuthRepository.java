/*
 * Stores credentials by URL prefix in http_auth and matches them by plain string prefix against
 * the full URL text. save always adds a row, so several credentials can match one URL. deleteAll
 * clears the credentials of every URL.
 */
package de.rendavia.mticket.repository.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.auth.HttpAuthCredential;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP basic credentials, each valid for the URLs that start with its prefix.
 */
public class HttpAuthRepository {
    private final DatabaseProvider db;

    public HttpAuthRepository(Context context, DatabaseProvider db) {
        this.db = db;
    }

    /**
     * The credentials for the URL; a null URL gives all stored credentials.
     */
    public List<HttpAuthCredential> findByUrl(URL url) {
        List<HttpAuthCredential> result = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT url, username, password FROM http_auth", null)) {
            while (c.moveToNext()) {
                // A stored prefix P matches every URL whose text begins with P, so a P that does
                // not end in a slash also matches longer path names. Results follow the table's
                // row order.
                if (url == null || url.toString().startsWith(c.getString(0))) {
                    result.add(new HttpAuthCredential(c.getString(1), c.getString(2)));
                }
            }
        }
        return result;
    }

    public void save(String urlPrefix, HttpAuthCredential credential) {
        ContentValues values = new ContentValues();
        values.put("url", urlPrefix);
        values.put("username", credential.getUsername());
        values.put("password", credential.getPassword());
        // Each call adds a new row. Saving the same prefix twice keeps both rows.
        db.getWritableDatabase().insert("http_auth", null, values);
    }

    public void deleteAll() {
        db.getWritableDatabase().delete("http_auth", null, null);
    }
}
