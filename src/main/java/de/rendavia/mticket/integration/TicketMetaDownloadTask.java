/*
 * Finishes a ticket transfer by reading the response as a TicketSet. On success it stores the
 * returned ticket metas, updates the transferred one, closes the progress dialog and notifies
 * ticket download and purchase listeners. On failure it closes the dialog and shows either the
 * server's message or a generic error. Dismissing the progress dialog and showing error dialogs
 * happen only while the stored context is an Activity that is not finishing.
 */
package de.rendavia.mticket.integration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.common.CollectionUtils;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketSet;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.ticketkauf.callback.AuthenticationListener;
import de.rendavia.ticketkauf.callback.ErrorListener;
import de.tickeos.mobile.android.R;

final class TicketMetaDownloadTask extends RequestTask {
    final Context context;
    final BaseTicketMeta meta;
    final Dialog dialog;

    /**
     * The first context goes to RequestTask. dialogContext is stored and used for storage and dialogs;
     * transferTicket passes the same object for both.
     */
    TicketMetaDownloadTask(final Context context, final AuthenticationListener authListener, final ErrorListener errorListener, final Context dialogContext, final BaseTicketMeta meta, Dialog dialog) {
        super(context, authListener, errorListener);
        this.context = dialogContext;
        this.meta = meta;
        this.dialog = dialog;
    }

    @Override
    protected final void onResult(final Object result) {
        // The result is cast to TicketSet without a type check.
        final TicketSet ticketSet = (TicketSet) result;
        if (ticketSet.isSuccessful()) {
            for (final TicketDownloadListener listener : TickeosSdk.ticketMetaListeners) {
                // "Started" reports the number of metas in the set, while "finished" reports
                // getTicketMetaIds; the two need not match.
                listener.onTicketMetaDownloadStarted(ticketSet.getTicketMetas().size());
            }

            // New metas are inserted first, then the meta the transfer started from is updated,
            // wrapped in a one-element list.
            TicketRepository.insertTicketMetas(this.context, ticketSet.getTicketMetas());
            TicketRepository.updateTicketMetas(this.context, CollectionUtils.toList(new BaseTicketMeta[]{this.meta}));

            if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
                this.dialog.dismiss();
            }

            // Each listener receives finished and stopped back to back before the next listener is
            // called.
            for (final TicketDownloadListener listener : TickeosSdk.ticketMetaListeners) {
                listener.onTicketMetaDownloadFinished(ticketSet.getTicketMetaIds());
                listener.onTicketMetaDownloadStopped();
            }

            // Every download listener gets onAllTicketDownloadsFinished after this single
            // transfer.
            for (final PurchaseListener listener : TickeosSdk.downloadListeners) {
                listener.onAllTicketDownloadsFinished();
            }

            // A message in a successful set is shown in a plain dialog whose only button, having
            // no listener, just closes it.
            if (ticketSet.hasMessage()) {
                new AlertDialog.Builder(this.context).setTitle(R.string.tickeos_dialog_transfer_ticket_result_title).setMessage(ticketSet.getMessage()).setPositiveButton(R.string.dialog_set, null).create().show();
            }
        } else if (ticketSet.hasMessage()) {
            // A failed set that carries a message shows that message as the error text.
            if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
                this.dialog.dismiss();

                if (this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
                    ErrorDialogFactory.create(this.context, ticketSet.getMessage()).show();
                }
            }
        } else if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            // Reached when the set failed without a message, so the generic unknown-error string
            // is shown instead.
            this.dialog.dismiss();

            if (this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
                ErrorDialogFactory.create(this.context, this.context.getString(R.string.error_unknown_error_occured)).show();
            }

        }
    }
}
