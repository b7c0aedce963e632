/*
 * Request naming a payment method by its id, with the entered values as a string map. It can
 * travel in a Parcel as JSON.
 */
package de.rendavia.mticket.model.payment;

import de.rendavia.mticket.model.JsonParcelable;

import java.util.HashMap;

/**
 * A payment method to add (its id and field values), or to make the default or delete (its id).
 */
public class PaymentRequestData extends JsonParcelable {
    public static final Creator<PaymentRequestData> CREATOR = creator(PaymentRequestData.class);

    private String payment_id;
    private HashMap<String, String> values;

    public PaymentRequestData(String paymentId, HashMap<String, String> values) {
        this.payment_id = paymentId;
        this.values = values;
    }

    public PaymentRequestData(HashMap<String, String> requestParameters) {
        // Takes the id from the map's payment_id entry and keeps the whole map, id included, as
        // the values. A map without that key gives a null id.
        this(requestParameters.get("payment_id"), requestParameters);
    }
}
