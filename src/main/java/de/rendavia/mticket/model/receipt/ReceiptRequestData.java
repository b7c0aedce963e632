/*
 * Request body. The no-arg constructor leaves email null, and purchases stays null until
 * setPurchases is called.
 */
package de.rendavia.mticket.model.receipt;

/**
 * A receipt request: the purchases and, to have the receipt sent, an e-mail address.
 */
public class ReceiptRequestData {
    private String email;
    private ReceiptPurchase[] purchases;

    public ReceiptRequestData() {
    }

    public ReceiptRequestData(String email) {
        this.email = email;
    }

    public void setPurchases(ReceiptPurchase[] purchases) {
        this.purchases = purchases;
    }
}
