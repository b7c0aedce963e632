/*
 * Reacts to a failed ticket transfer request by logging the HTTP status, closing the progress
 * dialog from transferTicket and showing an error dialog built from that status.
 */
package de.rendavia.mticket.integration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.ticketkauf.callback.ErrorListener;

final class ErrorCallback implements ErrorListener {
    final Context context;
    final Dialog dialog;

    ErrorCallback(final Context context, final Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onErrorOccurred(final HttpResponseStatus status) {
        LogCat.w(TickeosSdk.LOG_TAG, "onErrorOccured status=" + status);

        // Both steps run only for an Activity that is not finishing; for any other context the
        // status is just logged and the dialog is left alone.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.dismiss();
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                ErrorDialogFactory.create(context, status).show();
            }
        }
    }
}
