package de.rendavia.mticket.model.payment;

/**
 * The answer when a payment method was added.
 */
public class PaymentAddedResponse extends PaymentListResponse {
}
