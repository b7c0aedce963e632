/*
 * Adapts the shared request listener to payment screens. onResult hands each successful answer to
 * the subclass's onPaymentResult, and onFinished calls back into the owning payment fragment so
 * that it sets up its navigation again. The fragment is fixed at construction and is used by every
 * request this listener runs.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import de.rendavia.mticket.BaseRequestListener;
import de.rendavia.ticketkauf.callback.ErrorListener;
import de.rendavia.ticketkauf.listener.DataListener;

/**
 * Runs a payment method request for a payment screen: a successful answer goes to onPaymentResult,
 * failures to the listeners; the screen's navigation is restored at the end.
 */
public abstract class PaymentResponseListener extends BaseRequestListener {
    private final BasePaymentFragment fragment;

    public PaymentResponseListener(BasePaymentFragment fragment, Context context, DataListener dataListener, ErrorListener errorListener) {
        super(context, dataListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(Object data) {
        onPaymentResult(data);
    }

    protected abstract void onPaymentResult(Object responseData);

    @Override
    protected void onFinished() {
        fragment.configureNavigation();
    }
}
