/*
 * Keeps a queue of purchase ids, each with the receiver to report to, and one worker thread that
 * drains it; both are guarded by the class lock. start adds ids and starts the worker if none
 * runs. The worker takes the oldest id and requests the ticket with this device's identifier. It
 * stores the ticket through TicketRepository and reports, until the queue is empty or the thread
 * is interrupted.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Downloads on a background thread the data of stored tickets. Reports to the receiver, for each
 * ticket (extra "purchase_id"), 1 started, then 2 finished or 3 failed (with the status bundle),
 * and 4 (to the last receiver) when the queue is done. The server gives a ticket's data only to
 * the device that the ticket is on. Results arrive on the main thread.
 */
public final class TicketDownloadService {
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_FINISHED = 2;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_ALL_FINISHED = 4;
    /**
     * Insertion-ordered and keyed by purchase id, so queuing an id that is already waiting
     * replaces its receiver but keeps its place.
     */
    private static final LinkedHashMap<String, ResultReceiver> queue = new LinkedHashMap<>();
    /**
     * Receives RESULT_ALL_FINISHED; each start overwrites it, so only the latest caller hears the
     * end.
     */
    private static ResultReceiver lastReceiver;
    private static Thread worker;

    private TicketDownloadService() {
    }

    /**
     * Downloads the data of all stored tickets.
     */
    public static boolean start(Context context, ResultReceiver receiver) {
        ArrayList<String> ids = new ArrayList<>();
        // The ids are read from the repository on the caller's thread, before the offline check.
        for (BaseTicketMeta ticket : new TicketRepository(context, DatabaseProvider.getInstance(context)).getTickets()) {
            ids.add(ticket.getPurchaseId());
        }
        return start(context, receiver, ids);
    }

    /**
     * Queues the tickets; a download that is running takes them on.
     *
     * @return false if the device is offline, so no download could start
     */
    public static synchronized boolean start(Context context, ResultReceiver receiver, ArrayList<String> purchaseIds) {
        if (ClockUtil.isOffline(context)) {
            return false;
        }
        for (String id : purchaseIds) {
            // An id already queued is not added twice.
            queue.put(id, receiver);
        }
        lastReceiver = receiver;
        // A running worker picks up the new ids from the shared queue, so no second thread is
        // started.
        if (worker == null) {
            final Context app = context.getApplicationContext();
            worker = new Thread(() -> run(app), "TicketDownload");
            worker.start();
        }
        return true;
    }

    private static void run(Context app) {
        String device = getDeviceIdentifier(app);
        while (true) {
            Map.Entry<String, ResultReceiver> next;
            synchronized (TicketDownloadService.class) {
                // The check and the worker reset happen under the lock. A start that comes in
                // between either adds to the queue before the check, or sees worker null and
                // starts a new thread. An interrupt from stop takes effect only here, between
                // tickets.
                if (queue.isEmpty() || Thread.currentThread().isInterrupted()) {
                    // On interrupt the remaining ids are dropped without STARTED or FAILED
                    // reports, but ALL_FINISHED is still sent.
                    queue.clear();
                    worker = null;
                    final ResultReceiver last = lastReceiver;
                    new Handler(Looper.getMainLooper()).post(() -> last.send(RESULT_ALL_FINISHED, null));
                    return;
                }
                // Takes the oldest entry and removes it inside the lock, so start can queue the
                // same id again while it downloads.
                next = queue.entrySet().iterator().next();
                queue.remove(next.getKey());
            }
            String id = next.getKey();
            Bundle data = new Bundle();
            data.putString("purchase_id", id);
            send(next.getValue(), RESULT_STARTED, data);
            ServiceResult<Ticket> result = new BaseRequest<Ticket>(app, "GET",
                    "tickets/" + Uri.encode(id) + "?device=" + Uri.encode(device), null, Ticket.class) {
            }.run();
            // An unreached server becomes status 0, so the failure bundle then carries 0 and no
            // message.
            HttpResponseStatus status = result.getResponse() == null ? new HttpResponseStatus(0)
                    : result.getResponse().getStatus();
            if (status.isSuccessful() && result.getData() != null) {
                // Data is stored only for a 2xx reply that parsed into a Ticket; a 200 with an
                // HTML body, for example, reports FAILED with status 200.
                TicketRepository.storeTicketData(app, id, result.getData());
                send(next.getValue(), RESULT_FINISHED, data);
            } else {
                data.putAll(BaseResultReceiver.statusBundle(status));
                send(next.getValue(), RESULT_FAILED, data);
            }
        }
    }

    private static void send(final ResultReceiver receiver, final int code, final Bundle data) {
        // Each report is posted to the main looper, in the order the worker sent them.
        new Handler(Looper.getMainLooper()).post(() -> receiver.send(code, data));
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
     * @return this device's identifier at the shop, made once
     */
    public static synchronized String getDeviceIdentifier(Context context) {
        // A random UUID is made on first use and kept in preferences; the lock keeps two first
        // callers from storing different ids.
        String id = PreferenceStore.getString(context, MobileShopPrefKey.DEVICE_IDENTIFIER, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceStore.put(context, MobileShopPrefKey.DEVICE_IDENTIFIER, id);
        }
        return id;
    }
}
