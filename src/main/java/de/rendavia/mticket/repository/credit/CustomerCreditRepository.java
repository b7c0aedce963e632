/*
 * Keeps one backend's customer credits as JSON rows in customer_credit, each with its list
 * position. replaceAll swaps the whole set in one transaction. queryAll reads the credits back in
 * position order, optionally filtered by a caller's SQL condition.
 */
package de.rendavia.mticket.repository.credit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.CustomerCredit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The logged-in customer's credits at one backend, as the ticket sync last fetched them.
 */
public class CustomerCreditRepository {
    private final DatabaseProvider db;
    private final String backend;

    public CustomerCreditRepository(Context context, DatabaseProvider db, String backend) {
        this.db = db;
        this.backend = backend;
    }

    /**
     * @param selection     an SQL condition on the JSON column "credit", null for all credits
     * @param distinct      whether equal credits are returned once
     * @param selectionArgs the values of the condition's parameters
     * @return the credits in the server's order
     */
    public Collection<CustomerCredit> queryAll(String selection, boolean distinct, String[] selectionArgs) {
        // The backend key is always the first argument, matching the first ? in "backend = ?". The
        // caller's arguments must then line up, in order, with the ? in selection.
        List<String> args = new ArrayList<>();
        args.add(backend);
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        List<CustomerCredit> credits = new ArrayList<>();
        // selection is wrapped in parentheses so that an OR inside it cannot escape the backend
        // filter: "a OR b" becomes backend = ? AND (a OR b). With distinct set, rows whose credit
        // JSON text is identical come back once.
        try (Cursor c = db.getReadableDatabase().query(distinct, "customer_credit", new String[]{"credit"},
                "backend = ?" + (selection == null ? "" : " AND (" + selection + ")"), args.toArray(new String[0]),
                null, null, "position", null)) {
            while (c.moveToNext()) {
                credits.add(JsonUtil.getGson().fromJson(c.getString(0), CustomerCredit.class));
            }
        }
        return credits;
    }

    public void replaceAll(List<CustomerCredit> credits) {
        SQLiteDatabase w = db.getWritableDatabase();
        // The delete and all inserts commit together. If any step throws, endTransaction runs
        // without setTransactionSuccessful, everything is rolled back and the old credits stay. An
        // empty list just removes this backend's credits.
        w.beginTransaction();
        try {
            w.delete("customer_credit", "backend = ?", new String[]{backend});
            for (int i = 0; i < credits.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("backend", backend);
                // position stores the list index, 0 for the first credit, which queryAll orders
                // by.
                values.put("position", i);
                values.put("credit", JsonUtil.getGson().toJson(credits.get(i)));
                w.insert("customer_credit", null, values);
            }
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }
}
