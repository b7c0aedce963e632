/*
 * Turns the ticket download service's result codes into calls on every registered purchase
 * listener, passing the purchase id read from the result bundle.
 */
package de.rendavia.mticket.integration;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;

/**
 * Result receiver of the ticket download: tells the download listeners of each ticket and of the end.
 */
@SuppressLint("ParcelCreator")
final class TicketDownloadResultReceiver extends BaseResultReceiver {

    TicketDownloadResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
        // A missing bundle gives a null purchase id instead of failing. The id is read once and
        // shared by all listeners.
        final String purchaseId = resultData == null ? null : resultData.getString("purchase_id");
        for (final PurchaseListener listener : TickeosSdk.downloadListeners) {
            switch (resultCode) {
                case TicketDownloadService.RESULT_STARTED:
                    listener.onTicketDownloadStarted(purchaseId);
                    break;
                case TicketDownloadService.RESULT_FINISHED:
                    listener.onTicketDownloadFinished(purchaseId);
                    break;
                case TicketDownloadService.RESULT_FAILED:
                    // The failure's HTTP status is rebuilt from the result data for each listener,
                    // and only its status code is passed on.
                    listener.onTicketDownloadFailed(purchaseId,
                            convertResultDataToHttpResponseStatus(resultData).getStatusCode());
                    break;
                // Any code other than started, finished or failed is taken as the end of all
                // downloads, so a new code added to the service would reach listeners as this
                // call.
                default:
                    listener.onAllTicketDownloadsFinished();
                    break;
            }
        }
    }
}
