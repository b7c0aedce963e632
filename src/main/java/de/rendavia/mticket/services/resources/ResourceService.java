/*
 * Runs at most one download thread at a time, guarded by the working flag. start sets the flag
 * under the class lock, and the thread clears it when done. The thread reads the active backend's
 * resource rows whose file is still NULL and fetches each URL into the app's files directory. It
 * then records the file path in the row, so a file that failed keeps its NULL and is tried again
 * on the next start.
 */
package de.rendavia.mticket.services.resources;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UrlHelper;
import de.rendavia.mticket.database.DatabaseProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads, on a background thread, the resource files that the manifest lists and that are not
 * stored yet. Broadcasts ACTION_FILE_LOADED (extra "key") per file and ACTION_FINISHED at the end.
 */
public final class ResourceService {
    public static final String ACTION_FINISHED = ResourceService.class.getName() + ".FINISHED";
    public static final String ACTION_FILE_LOADED = ResourceService.class.getName() + ".FILE_LOADED";
    private static volatile boolean working;

    private ResourceService() {
    }

    public static boolean isWorking() {
        return working;
    }

    public static synchronized void start(Context context) {
        // A second start while a download runs does nothing and broadcasts nothing.
        if (working) {
            return;
        }
        working = true;
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                downloadAll(app);
            } finally {
                working = false;
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_FINISHED));
            }
        }, "ResourceService").start();
    }

    private static void downloadAll(Context app) {
        String backend = BackendHelper.getActiveBackend().getKey();
        DatabaseProvider db = DatabaseProvider.getInstance(app);
        // Each backend gets its own folder, so equal keys of different backends do not overwrite
        // each other's files.
        File dir = new File(app.getFilesDir(), "resources/" + backend);
        dir.mkdirs();
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT res_key, url FROM resource WHERE backend_key = ? AND file IS NULL", new String[]{backend})) {
            while (c.moveToNext()) {
                String key = c.getString(0);
                File file = new File(dir, key);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(UrlHelper.resolveUrl(c.getString(1))).openConnection();
                    // Only code 200 is stored; any other code leaves the row's file NULL for a
                    // later try.
                    if (conn.getResponseCode() != 200) {
                        LogCat.w("ResourceService", key + ": HTTP " + conn.getResponseCode());
                        continue;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // An IOException skips the row update, so this resource is fetched again on
                    // the next start.
                    LogCat.w("ResourceService", key + ": " + e);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("file", file.getAbsolutePath());
                // The path is written only after the whole file has been copied, so a non-NULL
                // file column names a finished download.
                db.getWritableDatabase().update("resource", values, "backend_key = ? AND res_key = ?",
                        new String[]{backend, key});
                // Listeners can show each file as soon as its row is updated, without waiting for
                // ACTION_FINISHED.
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_FILE_LOADED).putExtra("key", key));
            }
        }
    }
}
