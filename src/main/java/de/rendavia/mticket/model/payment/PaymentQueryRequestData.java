/*
 * Request body that pairs the added payment method's id with the raw query string of the
 * provider's redirect, written under snake_case names.
 */
package de.rendavia.mticket.model.payment;

import de.rendavia.mticket.model.BaseModel;

/**
 * The query string that the payment provider's redirect carried, for the payment method added.
 */
public class PaymentQueryRequestData extends BaseModel {
    private String payment_id;
    private String query;

    public PaymentQueryRequestData(String paymentId, String query) {
        this.payment_id = paymentId;
        this.query = query;
    }
}
