/*
 * Runs the receipt request through BaseRequestTask and passes its outcome back to ReceiptFragment.
 * A successful response is cast to ReceiptResponse and handed to showReceipt, and when the task
 * finishes, the progress dialog given at construction is dismissed.
 */
package de.rendavia.mticket.fragment.receipt;

import android.app.ProgressDialog;
import android.content.Context;

import de.rendavia.mticket.BaseRequestTask;
import de.rendavia.mticket.model.receipt.ReceiptResponse;
import de.rendavia.ticketkauf.ui.MessageDisplay;
import de.rendavia.ticketkauf.ui.RequestHost;

final class ReceiptRequestTask extends BaseRequestTask {
    final ReceiptFragment owner;
    final ProgressDialog progressDialog;

    ReceiptRequestTask(
            final ReceiptFragment owner,
            final Context context,
            final RequestHost receiptView,
            final MessageDisplay messenger,
            final ProgressDialog progressDialog) {
        super(context, receiptView, messenger);
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final void onSuccess(Object response) {
        // The cast expects the request to yield a ReceiptResponse; any other type throws
        // ClassCastException.
        final ReceiptResponse resp = (ReceiptResponse) response;
        owner.showReceipt(resp);
    }

    @Override
    protected final void onFinished() {
        // Dismissed here in onFinished, so the dialog closes when the task finishes as well as
        // after onSuccess.
        progressDialog.dismiss();
    }
}
