package de.rendavia.mticket.model.payment;

/**
 * The answer when a payment method was made the default.
 */
public class PaymentSetDefaultResponse extends PaymentListResponse {
}
