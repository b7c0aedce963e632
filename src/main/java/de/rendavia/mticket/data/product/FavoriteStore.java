/*
 * Stores favourites in the favorite_product table, kept apart by the active backend's key.
 * getFavorites reads that backend's rows sorted by position and parses the optional field_values
 * JSON. updateFavorites rewrites all of them in one transaction, taking positions from list order.
 * Neither method broadcasts; notifyChanged sends ACTION_CHANGED through LocalBroadcastManager to
 * any receivers.
 */
package de.rendavia.mticket.data.product;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.FavoriteProduct;

import java.util.ArrayList;

/**
 * The favourites of the active backend, in the customer's order.
 */
public class FavoriteStore {
    public static final String ACTION_CHANGED = "de.rendavia.mticket.favorites.CHANGED";
    private final DatabaseProvider db;

    public FavoriteStore(Context context, DatabaseProvider db) {
        this.db = db;
    }

    public ArrayList<FavoriteProduct> getFavorites() {
        ArrayList<FavoriteProduct> result = new ArrayList<>();
        // The SELECT's column order matches indexes 0 to 2 read below, and try-with-resources
        // closes the cursor even if parsing throws.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT product_id, name, field_values FROM favorite_product"
                + " WHERE backend_key = ? ORDER BY position", new String[]{BackendHelper.getActiveBackend().getKey()})) {
            while (c.moveToNext()) {
                // A NULL field_values column gives a favourite with null values, matching how
                // updateFavorites writes null values.
                JsonObject values = c.isNull(2) ? null : JsonParser.parseString(c.getString(2)).getAsJsonObject();
                result.add(new FavoriteProduct(c.getInt(0), c.getString(1), values));
            }
        }
        return result;
    }

    /**
     * Replaces the favourites with these, in this order.
     */
    public void updateFavorites(ArrayList<FavoriteProduct> favorites) {
        String backend = BackendHelper.getActiveBackend().getKey();
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            // Delete and reinsert share the transaction, so if anything fails, endTransaction
            // rolls back without setTransactionSuccessful and the old favourites stay. Example:
            // [A, B] becomes rows A at position 0 and B at position 1; an empty list just clears
            // this backend's favourites.
            database.delete("favorite_product", "backend_key = ?", new String[]{backend});
            for (int i = 0; i < favorites.size(); i++) {
                FavoriteProduct favorite = favorites.get(i);
                ContentValues values = new ContentValues();
                values.put("backend_key", backend);
                values.put("position", i);
                values.put("product_id", favorite.getProductId());
                values.put("name", favorite.getName());
                values.put("field_values", favorite.getValues() == null ? null : favorite.getValues().toString());
                database.insert("favorite_product", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CHANGED));
    }
}
