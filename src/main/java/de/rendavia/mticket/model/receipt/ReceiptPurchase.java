/*
 * Immutable pair of purchase id and customer code, set once in the constructor. It has no getters
 * and is held in ReceiptRequestData.
 */
package de.rendavia.mticket.model.receipt;

/**
 * A purchase whose receipt is asked for; the customer code proves that it is the caller's.
 */
public class ReceiptPurchase {
    private final String purchase_id;
    private final String customer_code;

    public ReceiptPurchase(String purchaseId, String customerCode) {
        this.purchase_id = purchaseId;
        this.customer_code = customerCode;
    }
}
