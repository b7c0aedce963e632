package de.rendavia.mticket.model.payment;

/**
 * The answer when a payment method was deleted.
 */
public class PaymentRemovedResponse extends PaymentListResponse {
}
