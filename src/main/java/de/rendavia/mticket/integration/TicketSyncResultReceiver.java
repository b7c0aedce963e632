/*
 * Reacts to the three outcomes of a ticket sync: new tickets, nothing new, or failure. On new
 * tickets it reports the synced ids to the meta listeners and signals success to the sync
 * listeners. It passes the inspection state to the context when that context implements the
 * library callbacks, and then starts the ticket download with its own result receiver. On failure,
 * the result data becomes an HTTP status that feeds an optional error dialog and the failure calls
 * of both listener lists.
 */
package de.rendavia.mticket.integration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.callback.LibraryCallbacks;
import de.rendavia.mticket.callback.TicketInspection;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;

import java.util.ArrayList;

/**
 * Result receiver of the ticket sync: tells the listeners, hands an inspection in progress to the
 * activity, and downloads the synced tickets (only those without data when efficiency is preferred).
 */
@SuppressLint("ParcelCreator")
final class TicketSyncResultReceiver extends BaseResultReceiver {
    /**
     * The context is where inspection callbacks go, where the error dialog is shown, and what
     * starts the download service.
     */
    private final Context context;
    /**
     * When true, a failed sync is reported to the listeners only, with no dialog.
     */
    private final boolean silent;
    /**
     * When true, only the ids in the bundle's missing list are downloaded after a sync, instead of
     * all synced ids.
     */
    private final boolean preferEfficiency;

    TicketSyncResultReceiver(Handler handler, Context context, boolean silent, boolean preferEfficiency) {
        super(handler);
        this.context = context;
        this.silent = silent;
        this.preferEfficiency = preferEfficiency;
    }

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
        if (resultCode == TicketSyncService.RESULT_SYNCED) {
            final ArrayList<String> ids = resultData.getStringArrayList("ids");
            for (final TicketDownloadListener listener : TickeosSdk.ticketMetaListeners) {
                // The meta listeners get the start, finish and stop calls in one go, because the
                // ids already arrived with the sync. For example, three ids give started(3), then
                // finished with those ids, then stopped.
                listener.onTicketMetaDownloadStarted(ids.size());
                listener.onTicketMetaDownloadFinished(ids);
                listener.onTicketMetaDownloadStopped();
            }
            for (final SyncListener listener : TickeosSdk.productSyncListeners) {
                // True marks a sync that brought tickets. The up-to-date branch below passes
                // false.
                listener.onTicketSyncFinished(true);
            }
            if (context instanceof LibraryCallbacks) {
                final String inspection = resultData.getString("inspection");
                // An inspection JSON in the bundle is parsed and handed to the context. Without
                // one, the context is told that any inspection has ended.
                if (inspection != null) {
                    ((LibraryCallbacks) context).onTicketInspectionRequested(
                            JsonUtil.getGson().fromJson(inspection, TicketInspection.class));
                } else {
                    ((LibraryCallbacks) context).onTicketInspectionEnded();
                }
            }
            // A new receiver on a new Handler delivers the download results. Handler() binds to
            // the calling thread's looper, so those results arrive on the same thread as this one.
            TicketDownloadService.start(context, new TicketDownloadResultReceiver(new Handler()),
                    preferEfficiency ? resultData.getStringArrayList("missing") : ids);
        } else if (resultCode == TicketSyncService.RESULT_UP_TO_DATE) {
            for (final SyncListener listener : TickeosSdk.productSyncListeners) {
                listener.onTicketSyncFinished(false);
            }
        } else {
            final HttpResponseStatus status = convertResultDataToHttpResponseStatus(resultData);
            // A dialog needs a live activity. None is shown when silent is set, when the context
            // is not an activity, or when the activity is finishing.
            if (!silent && context instanceof Activity && !((Activity) context).isFinishing()) {
                ErrorDialogFactory.create(context, status).show();
            }
            for (final TicketDownloadListener listener : TickeosSdk.ticketMetaListeners) {
                // The failed meta download gets an empty id list, since no ticket was synced.
                listener.onTicketMetaDownloadFailed(status, new ArrayList<String>());
            }
            for (final SyncListener listener : TickeosSdk.productSyncListeners) {
                listener.onTicketSyncFailed(status);
            }
        }
    }
}
