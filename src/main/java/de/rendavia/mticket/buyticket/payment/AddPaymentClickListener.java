/*
 * Forwards a click on the navigation button to the fragment's addPayment, which validates and
 * submits the form.
 */
package de.rendavia.mticket.buyticket.payment;

import android.view.View;

final class AddPaymentClickListener implements View.OnClickListener {
    final PaymentParameterFragment fragment;

    AddPaymentClickListener(PaymentParameterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.addPayment();
    }
}
