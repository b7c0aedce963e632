/*
 * Posts the redirect query data as JSON to payment-methods/query on the shop server and parses the
 * reply into a PaymentQueryResponse.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.model.payment.PaymentQueryRequestData;
import de.rendavia.mticket.model.payment.PaymentQueryResponse;
import de.rendavia.mticket.request.BaseRequest;

/**
 * Hands the query of the payment provider's redirect to the shop server, which adds the method.
 */
public class PaymentQueryRequest extends BaseRequest<PaymentQueryResponse> {
    public PaymentQueryRequest(Context context, PaymentQueryRequestData data) {
        super(context, "POST", "payment-methods/query", data, PaymentQueryResponse.class);
    }
}
