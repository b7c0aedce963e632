/*
 * Posts payment data to payment-methods/ followed by the action, for example
 * payment-methods/delete. The reply is parsed into the caller's subclass of PaymentListResponse,
 * given as resultType.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.model.payment.PaymentListResponse;
import de.rendavia.mticket.model.payment.PaymentRequestData;
import de.rendavia.mticket.request.BaseRequest;

/**
 * Changes the customer's payment methods: action "add", "default" or "delete".
 */
public class PaymentMethodRequest<T extends PaymentListResponse> extends BaseRequest<T> {
    public PaymentMethodRequest(Context context, String action, PaymentRequestData data, Class<T> resultType) {
        super(context, "POST", "payment-methods/" + action, data, resultType);
    }
}
