/*
 * Handles the answer to the HTML form post that addPayment sends for form-based payments. A 301 or
 * 302 redirect counts as success: its Location becomes a URL, and the fragment forwards that URL's
 * query to the backend through requestWithQuery. Any other status shows an error dialog for that
 * status. An error response also stores a critical log entry. onFinished always hands control back
 * to the fragment so its navigation button is enabled again.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.BaseRequestListener;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.persistence.LogEntryStore;
import de.rendavia.mticket.request.HttpResponse;
import de.tickeos.mobile.android.R;

import java.net.MalformedURLException;
import java.net.URL;

final class PaymentFormRequest extends BaseRequestListener {
    final PaymentParameterFragment fragment;

    PaymentFormRequest(PaymentParameterFragment fragment, Context context) {
        super(context, null, null);
        this.fragment = fragment;
    }

    @Override
    protected final void onErrorResponse(Object response) {
        // The cast expects the body as a String; it is logged with the form URL so the failed post
        // can be traced.
        String responseBody = (String) response;
        String alertText = this.fragment.getString(R.string.error_unknown_error_occured);
        String message = new StringBuilder("Fehler beim Speichern des Payments ").append(this.fragment.payment.getId()).toString();
        String details = new StringBuilder("Url:").append(this.fragment.payment.getHtmlForm().getUrl()).append("\nResponse: ").append(responseBody).toString();
        ErrorDialogFactory.create(getContext(), alertText).create().show();
        LogEntry logEntry = new LogEntry(LogEntry.Level.LEVEL_CRITICAL, message, getContext());
        logEntry.setDetails(details);
        new LogEntryStore(getContext(), DatabaseProvider.getInstance(getContext())).save(logEntry);
    }

    @Override
    protected final void onHttpResponse(HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatus().getStatusCode();
        URL url;
        // the provider answers a successful form post with a redirect
        if (statusCode == 301 || statusCode == 302) {
            String location = httpResponse.getHeader("Location");
            try {
                // A missing or relative Location throws MalformedURLException, so it lands in the
                // catch below and never reaches the fragment.
                url = new URL(location);
                this.fragment.requestWithQuery(url);
                return;
            } catch (MalformedURLException e) {
                LogCat.e(PaymentParameterFragment.LOG_TAG, new StringBuilder("executeHtmlFormRequest: ").append(e.getMessage()).toString());
                ErrorDialogFactory.create(getContext(), this.fragment.getString(R.string.error_unknown_error_occured)).create().show();
                return;
            }
        }
        ErrorDialogFactory.create(getContext(), httpResponse.getStatus()).create().show();
    }

    @Override
    protected final void onFinished() {
        // Runs before the base class finishes so that the button disabled by addPayment is enabled
        // again whatever the outcome.
        this.fragment.configureNavigation();
        super.onFinished();
    }
}
