/*
 * Handles the backend's answer to the query sent by requestWithQuery, acting on the fragment's
 * fields, errors and back stack. A result with errors shows them in the form. A result that needs
 * no browser updates the payment list, selects the new method outside a purchase, leaves the
 * screen and reports the payment as added. When a browser is required, outside a purchase it is
 * opened with the returned request parameters; inside a purchase the stored request is used, if
 * present.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.content.Context;

import de.rendavia.mticket.model.payment.PaymentQueryResponse;
import de.rendavia.mticket.model.payment.PaymentRequestData;
import de.rendavia.ticketkauf.listener.DataListener;
import de.rendavia.ticketkauf.callback.ErrorListener;

final class PaymentRequest extends PaymentResponseListener {
    final PaymentParameterFragment fragment;

    PaymentRequest(PaymentParameterFragment fragment, Context context, DataListener dataListener, ErrorListener errorListener) {
        super(fragment, context, dataListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected final void onPaymentResult(Object responseData) {
        PaymentQueryResponse paymentResult = (PaymentQueryResponse) responseData;
        if (paymentResult != null) {
            if (paymentResult.hasErrors()) {
                this.fragment.fieldHandler.showErrors(paymentResult.getErrors());
            } else if (!paymentResult.requiresBrowser()) {
                this.fragment.updatePayments(paymentResult);
                if (!this.fragment.inBuy) {
                    this.fragment.selectPaymentMethod(paymentResult.getPaymentMethod());
                }
                this.fragment.getEosFragmentManager().popBackStack();
                this.fragment.deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.added", paymentResult);
            } else if (!this.fragment.inBuy) {
                this.fragment.openBrowser(paymentResult.getBrowserData(), new PaymentRequestData(paymentResult.getRequestParameters()));
            } else if (this.fragment.request != null) {
                this.fragment.handleBrowserData(paymentResult.getBrowserData(), this.fragment.request, this.fragment.getConFragment());
            }
        }
    }

    @Override
    protected final void onFinished() {
        // Enables the navigation button again however the request ended.
        this.fragment.configureNavigation();
        super.onFinished();
    }
}
