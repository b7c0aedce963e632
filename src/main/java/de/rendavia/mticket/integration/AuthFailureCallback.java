/*
 * Reacts to a wrong-authentication report for a ticket transfer request by logging a warning and
 * closing the progress dialog that transferTicket passes in.
 */
package de.rendavia.mticket.integration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.ticketkauf.callback.AuthenticationListener;

final class AuthFailureCallback implements AuthenticationListener {
    final Context context;
    final Dialog dialog;

    AuthFailureCallback(final Context context, final Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onUserAuthenticationWrong() {
        LogCat.w(TickeosSdk.LOG_TAG, "onUserAuthentificationWrong");
        // The dialog is only dismissed while the context is an Activity that is not finishing;
        // otherwise it stays open.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }
}
