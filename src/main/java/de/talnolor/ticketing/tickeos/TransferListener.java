/*
 * Listens to the SDK's ticket downloads for one transfer, reports the outcome once, then
 * unregisters.
 */
package de.talnolor.ticketing.tickeos;

import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.talnolor.ticketing.TicketCallback;

import java.util.List;

/**
 * Tells the callback of EosTicketing.sendTicket, once, whether the next ticket download brought the
 * ticket onto this device.
 */
class TransferListener implements TicketDownloadListener {
    final TicketCallback callback;
    final BaseTicketMeta meta;

    TransferListener(TicketCallback callback, BaseTicketMeta meta) {
        this.callback = callback;
        this.meta = meta;
    }

    /**
     * The start is ignored; only the end of a download decides the result.
     */
    @Override
    public void onTicketMetaDownloadStarted(int count) {
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketMetaIds) {
        TickeosSdk.removeListener(this);
        // "transferred" only when the finished download includes this ticket's meta id; the
        // callback always gets the purchase id, not the meta id.
        callback.onResult(ticketMetaIds.contains(meta.getMetaId()) ? "transferred" : "failed", meta.getPurchaseId());
    }

    /**
     * A stopped download reports nothing and keeps the listener registered, so the next download
     * that finishes or fails decides.
     */
    @Override
    public void onTicketMetaDownloadStopped() {
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> retryTicketMetaIds) {
        TickeosSdk.removeListener(this);
        callback.onResult("failed", meta.getPurchaseId());
    }
}
