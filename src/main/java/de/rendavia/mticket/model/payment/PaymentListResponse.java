/*
 * Gson answer to a payment method change, which can also travel in a Parcel as JSON. It holds the
 * full method list after the change, the single method concerned, and any errors. The lists
 * default to empty.
 */
package de.rendavia.mticket.model.payment;

import de.rendavia.mticket.model.JsonParcelable;
import de.rendavia.mticket.model.field.FieldValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's payment methods after a change, the method it concerned, and the errors found.
 */
public class PaymentListResponse extends JsonParcelable {
    public static final Creator<PaymentListResponse> CREATOR = creator(PaymentListResponse.class);

    private List<PaymentMethod> payment_methods = new ArrayList<>();
    private PaymentMethod payment_method;
    /**
     * Errors reuse FieldValue, so each one can point at a field in a section.
     */
    private ArrayList<FieldValue> errors = new ArrayList<>();

    public List<PaymentMethod> getPaymentMethods() {
        return payment_methods;
    }

    public PaymentMethod getPaymentMethod() {
        return payment_method;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public ArrayList<FieldValue> getErrors() {
        return errors;
    }
}
