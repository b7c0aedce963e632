/*
 * Keeps at most one ticket sync running at a time on a background thread and reports its outcome
 * to a ResultReceiver. start checks connectivity, then whether a worker is already running, then
 * the 15-minute interval, and only then starts the thread. sync sends summaries of the stored
 * tickets to the server and stores the metas that come back; for a logged-in customer it also
 * replaces the stored credits. The static worker field, guarded by the class lock, is the state
 * that start, stop and isRunning share. The time of the last successful sync is kept in
 * preferences and read by isSyncRequired.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.CustomerCredit;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketSet;
import de.rendavia.mticket.model.ticket.TicketSummary;
import de.rendavia.mticket.repository.credit.CustomerCreditRepository;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches on a background thread the ticket metas of the logged-in customer and of the stored
 * tickets (anonymous ones by their customer code) and stores them; with a login also the customer's
 * credits. Reports to the receiver: 1 synced (extras "ids": the purchase ids of the synced tickets,
 * "missing": those without downloaded data, "inspection": the ticket inspection in progress as
 * JSON, absent if none), 21 up to date (synced less than 15 minutes ago and not forced), any other
 * code an error (status bundle; 0 = server not reached). Results arrive on the main thread.
 */
public final class TicketSyncService {
    public static final int RESULT_SYNCED = 1;
    public static final int RESULT_UP_TO_DATE = 21;
    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long INTERVAL = 15 * 60 * 1000L;
    /**
     * The running sync thread, or null; it is read and written only under the class lock.
     */
    private static Thread worker;

    private TicketSyncService() {
    }

    /**
     * @return false if the device is offline, so no sync could start
     */
    public static synchronized boolean start(Context context, final ResultReceiver receiver, boolean forceUpload) {
        if (ClockUtil.isOffline(context)) {
            return false;
        }
        // A sync that is already running keeps its own receiver, so this caller's receiver gets no
        // result from it.
        if (isRunning(context)) {
            return true;
        }
        if (!forceUpload && !isSyncRequired(context)) {
            // This result is sent at once on the caller's thread, before start returns, not
            // through the main-thread handler.
            receiver.send(RESULT_UP_TO_DATE, null);
            return true;
        }
        // The application context keeps the thread from holding on to an activity that may be
        // destroyed in the meantime.
        final Context app = context.getApplicationContext();
        worker = new Thread(() -> {
            Bundle data = new Bundle();
            int code = sync(app, data);
            // The field is cleared before the result is posted, so a receiver that calls start
            // again sees no running sync and can begin a new one.
            synchronized (TicketSyncService.class) {
                worker = null;
            }
            // Posting to the main looper makes the receiver run on the main thread, whatever
            // thread the worker is.
            new Handler(Looper.getMainLooper()).post(() -> receiver.send(code, data));
        }, "TicketSync");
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

    /**
     * @return true if no sync has succeeded in the last 15 minutes
     */
    public static boolean isSyncRequired(Context context) {
        long last = PreferenceStore.getLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, 0L);
        long now = SystemClock.elapsedRealtime();
        // A sync is due when nothing is stored (0) or when the stored time is later than now, as
        // after a reboot restarts the elapsed-time clock. It is also due when 900000 ms or more
        // have passed: with last at 1000000, now 1899999 is not due and now 1900000 is.
        return last <= 0 || last > now || now - last >= INTERVAL;
    }

    private static int sync(Context app, Bundle data) {
        DatabaseProvider db = DatabaseProvider.getInstance(app);
        TicketRepository repository = new TicketRepository(app, db);
        List<TicketSummary> summaries = new ArrayList<>();
        // With no stored tickets an empty list is sent, and the request is still made.
        for (BaseTicketMeta ticket : repository.getTickets()) {
            summaries.add(ticket.toSummary());
        }
        // run returns the finished result, so the worker thread waits here for the request to
        // complete.
        ServiceResult<TicketSet> result = new BaseRequest<TicketSet>(app, "POST", "tickets/sync", summaries,
                TicketSet.class) {
        }.run();
        // When there is no response at all the status becomes 0, and the receiver gets 0 as the
        // error code.
        HttpResponseStatus status = result.getResponse() == null ? new HttpResponseStatus(0)
                : result.getResponse().getStatus();
        // A success status with no body is treated as a failure too, and its own status code (for
        // example 200) is returned instead of 1.
        if (!status.isSuccessful() || result.getData() == null) {
            data.putAll(BaseResultReceiver.statusBundle(status));
            return status.getStatusCode();
        }
        TicketSet set = result.getData();
        // The metas are stored before the loop below runs, so that getTicket finds each of them in
        // the repository.
        TicketRepository.insertTicketMetas(app, set.getTicketMetas());
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        for (BaseTicketMeta meta : set.getTicketMetas()) {
            ids.add(meta.getPurchaseId());
            // A meta whose stored ticket has no template yet is listed as missing, so the caller
            // knows which ticket data still has to be downloaded.
            if (!repository.getTicket(meta.getPurchaseId()).hasTemplate()) {
                missing.add(meta.getPurchaseId());
            }
        }
        data.putStringArrayList("ids", ids);
        data.putStringArrayList("missing", missing);
        if (set.getInspection() != null) {
            data.putString("inspection", JsonUtil.getGson().toJson(set.getInspection()));
        }
        // Credits are fetched only after the ticket sync has succeeded. A failed or empty credit
        // answer leaves the stored credits untouched and does not change the result code.
        if (PreferenceHelper.isLoggedIn(app)) {
            ServiceResult<List<CustomerCredit>> credits = new BaseRequest<List<CustomerCredit>>(app, "GET", "credits",
                    null, new TypeToken<List<CustomerCredit>>() {
                    }.getType()) {
            }.run();
            if (credits.getResponse() != null && credits.getResponse().getStatus().isSuccessful()
                    && credits.getData() != null) {
                // The credits go to replaceAll of a repository bound to the active backend's
                // identifier.
                new CustomerCreditRepository(app, db, BackendHelper.getActiveBackend().getIdentifier()).replaceAll(credits.getData());
            }
        }
        // The time is stored only on success, so any failure above leaves the sync due at the next
        // start.
        PreferenceStore.put(app, MobileShopPrefKey.LAST_TICKET_SYNC, SystemClock.elapsedRealtime());
        return RESULT_SYNCED;
    }
}
