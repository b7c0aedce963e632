/*
 * Keeps tickets in the ticket table, keyed by backend key and purchase id, with meta JSON and a
 * nullable data JSON; every query is limited to the active backend. read turns a row into a
 * BaseTicketMeta and attaches the data when it is present. Meta writes go through store as an
 * update-or-insert inside one transaction. insertTicketMetas keeps stored data, updateTicketMetas
 * clears it, and storeTicketData fills it in later.
 */
package de.rendavia.mticket.repository.ticket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The stored tickets of the active backend: each ticket's meta and, once downloaded, its data.
 */
public class TicketRepository {
    /**
     * One Gson serves both reading and writing, so dates are written in the same pattern they are
     * parsed with. Gson instances are thread-safe, so a static instance can be shared.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
    private final Context context;
    private final DatabaseProvider db;

    public TicketRepository(Context context, DatabaseProvider db) {
        this.context = context;
        this.db = db;
    }

    private static String backend() {
        // Read on every call, so switching the active backend changes which rows later calls see.
        return BackendHelper.getActiveBackend().getKey();
    }

    /**
     * @return all tickets, the latest validity begin first
     */
    public List<BaseTicketMeta> getTickets() {
        List<BaseTicketMeta> tickets = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT meta, data FROM ticket WHERE backend_key = ?",
                new String[]{backend()})) {
            while (c.moveToNext()) {
                tickets.add(read(c));
            }
        }
        // Sorted in memory, latest validity begin first: begins 300, 100, 200 come out as 300,
        // 200, 100. Long.compare avoids the overflow a subtraction could cause.
        Collections.sort(tickets, (a, b) -> Long.compare(b.getValidityBegin(), a.getValidityBegin()));
        return tickets;
    }

    /**
     * @return the tickets whose template has not ended yet: valid now or later
     */
    public List<BaseTicketMeta> getValidTickets() {
        List<BaseTicketMeta> valid = new ArrayList<>();
        for (BaseTicketMeta ticket : getTickets()) {
            // Keeps the order from getTickets.
            if (!ticket.isTemplateEndedNow(context)) {
                valid.add(ticket);
            }
        }
        return valid;
    }

    public boolean hasTickets() {
        // Counts rows without loading them.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "ticket", "backend_key = ?",
                new String[]{backend()}) > 0;
    }

    /**
     * @return the ticket of that purchase with its data, null if none is stored
     */
    public BaseTicketMeta getTicket(String purchaseId) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT meta, data FROM ticket WHERE backend_key = ? AND purchase_id = ?",
                new String[]{backend(), purchaseId})) {
            // Null when the purchase has no row for the active backend.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    private static BaseTicketMeta read(Cursor c) {
        BaseTicketMeta meta = GSON.fromJson(c.getString(0), BaseTicketMeta.class);
        // A NULL data column means the data is not downloaded yet. In that case hasTemplate is not
        // set here and stays as the meta JSON left it.
        if (!c.isNull(1)) {
            meta.setTicketData(GSON.fromJson(c.getString(1), Ticket.class));
            meta.setHasTemplate(true);
        }
        return meta;
    }

    /**
     * Stores the metas; a ticket already stored keeps its downloaded data.
     */
    public static void insertTicketMetas(Context context, Collection<BaseTicketMeta> metas) {
        store(context, metas, false);
    }

    /**
     * Stores the metas of tickets that changed on the server: their data must be downloaded again.
     */
    public static void updateTicketMetas(Context context, List<BaseTicketMeta> metas) {
        store(context, metas, true);
    }

    private static void store(Context context, Collection<BaseTicketMeta> metas, boolean dropData) {
        // These methods are static, so they use the DatabaseProvider singleton instead of an
        // instance's db.
        SQLiteDatabase w = DatabaseProvider.getInstance(context).getWritableDatabase();
        w.beginTransaction();
        try {
            for (BaseTicketMeta meta : metas) {
                ContentValues values = new ContentValues();
                values.put("meta", GSON.toJson(meta));
                // In insert mode, data is absent from values, so the update leaves that column as
                // it was.
                if (dropData) {
                    values.putNull("data");
                }
                // The backend is read once per meta, so the active backend must not change during
                // the call.
                String[] key = {backend(), meta.getPurchaseId()};
                // update returns the number of changed rows. 0 means no row exists for this
                // backend and purchase, so the key columns are added and a new row is inserted.
                if (w.update("ticket", values, "backend_key = ? AND purchase_id = ?", key) == 0) {
                    values.put("backend_key", key[0]);
                    values.put("purchase_id", key[1]);
                    w.insert("ticket", null, values);
                }
            }
            // All metas commit together. An exception rolls back every row written by this call.
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    /**
     * Stores the downloaded data of a stored ticket.
     */
    public static void storeTicketData(Context context, String purchaseId, Ticket data) {
        ContentValues values = new ContentValues();
        values.put("data", GSON.toJson(data));
        // This only updates. A purchase without a stored meta row gets no data, and the returned
        // row count is not checked.
        DatabaseProvider.getInstance(context).getWritableDatabase().update("ticket", values,
                "backend_key = ? AND purchase_id = ?", new String[]{backend(), purchaseId});
    }
}
