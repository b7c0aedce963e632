/*
 * SQLiteOpenHelper for the file mticket.db, shared as one instance per application context.
 * onCreate runs every statement in TABLES. onUpgrade runs when VERSION rises above the stored
 * version; it drops every app table and rebuilds them, so all stored data is lost. onCreate runs
 * only for a new file, so a table added to TABLES reaches existing installs only if VERSION is
 * raised as well.
 */
package de.rendavia.mticket.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shop's one database. Every area adds its tables to TABLES.
 */
public class DatabaseProvider extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String[] TABLES = {
            // shop: backend, manifest, session
            "CREATE TABLE http_auth (url TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL)",
            "CREATE TABLE manifest_item (backend_key TEXT NOT NULL, type TEXT NOT NULL, item_id TEXT,"
                    + " parent_id TEXT, position INTEGER NOT NULL, json TEXT NOT NULL)",
            "CREATE TABLE dismissed_message (message_id TEXT PRIMARY KEY)",
            "CREATE TABLE resource (backend_key TEXT NOT NULL, res_key TEXT NOT NULL, url TEXT NOT NULL,"
                    + " hash TEXT, file TEXT, PRIMARY KEY (backend_key, res_key))",
            "CREATE TABLE event (type INTEGER NOT NULL, name TEXT, data TEXT, result TEXT, error TEXT,"
                    + " time INTEGER NOT NULL)",
            "CREATE TABLE log_entry (level TEXT NOT NULL, message TEXT, details TEXT, time INTEGER NOT NULL)",
            // products: favourites
            "CREATE TABLE favorite_product (backend_key TEXT NOT NULL, position INTEGER NOT NULL, product_id INTEGER NOT NULL,"
                    + " name TEXT NOT NULL, field_values TEXT)",
            // tickets: tickets, customer credits
            "CREATE TABLE ticket (backend_key TEXT NOT NULL, purchase_id TEXT NOT NULL, meta TEXT NOT NULL, data TEXT,"
                    + " PRIMARY KEY (backend_key, purchase_id))",
            "CREATE TABLE customer_credit (backend TEXT NOT NULL, position INTEGER NOT NULL, credit TEXT NOT NULL)",
    };
    private static DatabaseProvider instance;
    private final Context context;

    private DatabaseProvider(Context context) {
        super(context, "mticket.db", null, VERSION);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot each create an instance; a different application context
     * closes the old helper before replacing it.
     */
    public static synchronized DatabaseProvider getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseProvider(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables prefixed sqlite_ are SQLite's own and android_metadata holds Android's locale, so
        // only the app's tables are dropped.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'"
                + " AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                db.execSQL("DROP TABLE " + c.getString(0));
            }
        }
        // Rebuilding at once leaves the same schema a fresh install gets.
        onCreate(db);
    }
}
