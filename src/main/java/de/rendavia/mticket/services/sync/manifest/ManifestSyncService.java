/*
 * Keeps at most one sync thread, held in worker under the class lock. start skips the request when
 * the last sync is recent. Otherwise the thread calls sync, which requests the manifest and maps
 * the reply to a result code. On success it replaces the active backend's stored items and starts
 * the resource downloads. worker is cleared before the result is posted, so a receiver that calls
 * start again gets a new sync. stop only interrupts the thread.
 */
package de.rendavia.mticket.services.sync.manifest;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.ticketkauf.service.ServiceResult;

/**
 * Fetches the manifest on a background thread, stores it and reports to the receiver on the main
 * thread:
 * 1 stored, 20 server not reached, 21 up to date (synced less than 15 minutes ago and not forced),
 * 22 backend switched off (HTTP 503), any other code an HTTP error (status bundle).
 */
public final class ManifestSyncService {
    public static final int RESULT_SYNCED = 1;
    public static final int RESULT_UNAVAILABLE = 20;
    public static final int RESULT_UP_TO_DATE = 21;
    public static final int RESULT_BACKEND_OFF = 22;
    /**
     * Fifteen minutes in milliseconds, compared with SystemClock.elapsedRealtime values.
     */
    private static final long INTERVAL = 15 * 60 * 1000L;
    private static Thread worker;

    private ManifestSyncService() {
    }

    /**
     * @return false if the device is offline, so no sync could start
     */
    public static synchronized boolean start(Context context, final ResultReceiver receiver, boolean force,
                                             final String locale) {
        // When offline, start returns false and sends nothing to the receiver.
        if (ClockUtil.isOffline(context)) {
            return false;
        }
        if (isRunning(context)) {
            // A sync already running returns true without sending anything to this receiver; only
            // the receiver of the running sync gets a result.
            return true;
        }
        long last = ClockUtil.getLastManifestSyncUptime(context);
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot, so a stored value larger than now comes from an
        // earlier boot and forces a sync. With last 100000 and now 500000 the gap is 400000 ms,
        // under INTERVAL, so code 21 is sent at once on the caller's thread.
        if (!force && last > 0 && last <= now && now - last < INTERVAL) {
            receiver.send(RESULT_UP_TO_DATE, null);
            return true;
        }
        final Context app = context.getApplicationContext();
        worker = new Thread(() -> {
            Bundle data = new Bundle();
            int code = sync(app, locale, data);
            // Cleared under the same lock start holds, and before the result is posted.
            synchronized (ManifestSyncService.class) {
                worker = null;
            }
            // The result of a real sync is posted to the main looper, so it arrives on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> receiver.send(code, data));
        }, "ManifestSync");
        worker.start();
        return true;
    }

    public static synchronized void stop(Context context) {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public static synchronized boolean isRunning(Context context) {
        return worker != null;
    }

    private static int sync(Context app, String locale, Bundle data) {
        // An anonymous subclass is used because BaseRequest is abstract.
        ServiceResult<Manifest> result = new BaseRequest<Manifest>(app, "GET", "manifest?locale=" + locale, null,
                Manifest.class) {
        }.run();
        if (result.getResponse() == null) {
            return RESULT_UNAVAILABLE;
        }
        HttpResponseStatus status = result.getResponse().getStatus();
        // 503 is tested before success, so a switched-off backend gets its own code rather than a
        // status bundle.
        if (status.getStatusCode() == 503) {
            return RESULT_BACKEND_OFF;
        }
        if (!status.isSuccessful() || result.getData() == null) {
            data.putAll(BaseResultReceiver.statusBundle(status));
            // The HTTP code itself becomes the result code, for example 404, and it never clashes
            // with 1 or 20 to 22. A 200 whose body did not parse is also sent as 200 with the
            // status bundle.
            return status.getStatusCode();
        }
        Manifest manifest = result.getData();
        // Items are stored before ResourceService starts, since the downloads read the resource
        // rows that store has just written.
        store(app, manifest);
        BackendHelper.applySettings(manifest.settings);
        ClockUtil.setServerTime(app, manifest.server_time);
        InlineDashboardManager.refreshMessages();
        ResourceService.start(app);
        return RESULT_SYNCED;
    }

    private static void store(Context app, Manifest manifest) {
        String backend = BackendHelper.getActiveBackend().getKey();
        SQLiteDatabase db = DatabaseProvider.getInstance(app).getWritableDatabase();
        // Runs in one transaction: either the whole manifest replaces the old items, or on an
        // exception the old ones stay.
        db.beginTransaction();
        try {
            // All items of this backend are deleted and reinserted; rows of other backends are
            // kept.
            db.delete("manifest_item", "backend_key = ?", new String[]{backend});
            JsonArray settings = new JsonArray();
            // The settings object is wrapped in a one-element array, so insert stores it as a
            // single settings row.
            settings.add(manifest.settings);
            insert(db, backend, "settings", settings);
            insert(db, backend, "category", manifest.categories);
            insert(db, backend, "product", manifest.products);
            insert(db, backend, "top_seller", manifest.top_sellers);
            insert(db, backend, "message", manifest.messages);
            for (JsonElement e : manifest.resources) {
                JsonObject resource = e.getAsJsonObject();
                String key = resource.get("key").getAsString();
                String hash = resource.get("hash").getAsString();
                // When the key and hash are unchanged, the update below matches and only refreshes
                // the URL, keeping the downloaded file.
                ContentValues values = new ContentValues();
                values.put("url", resource.get("url").getAsString());
                values.put("hash", hash);
                // a changed file is fetched again
                if (db.update("resource", values, "backend_key = ? AND res_key = ? AND hash = ?",
                        new String[]{backend, key, hash}) == 0) {
                    // Zero updated rows means the resource is new or its hash changed. The row is
                    // then written with file NULL, and CONFLICT_REPLACE removes an old row that
                    // clashes with it under the table's constraints, so ResourceService downloads
                    // the file again.
                    values.put("backend_key", backend);
                    values.put("res_key", key);
                    values.putNull("file");
                    db.insertWithOnConflict("resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void insert(SQLiteDatabase db, String backend, String type, JsonArray items) {
        // position keeps the server's order of each list, counting from 0 for each type.
        int position = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            ContentValues values = new ContentValues();
            values.put("backend_key", backend);
            values.put("type", type);
            // A missing id or category_id is stored as NULL.
            values.put("item_id", item.has("id") ? item.get("id").getAsString() : null);
            values.put("parent_id", item.has("category_id") ? item.get("category_id").getAsString() : null);
            values.put("position", position++);
            // The whole item is kept as JSON for the repositories to parse.
            values.put("json", item.toString());
            db.insert("manifest_item", null, values);
        }
    }
}
