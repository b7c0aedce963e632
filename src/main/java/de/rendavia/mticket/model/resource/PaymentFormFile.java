/*
 * Holds only the payment id. Joining PREFIX and that id into a resource key is done outside this
 * class.
 */
package de.rendavia.mticket.model.resource;

/**
 * A downloaded payment form resource ("payment_form_" + the payment method's id).
 */
public class PaymentFormFile {
    public static final String PREFIX = "payment_form_";
    private final String paymentId;

    public PaymentFormFile(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
