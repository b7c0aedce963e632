/*
 * Write-only record. Three setters fill purchase_id, customer_code and anonymous, and nothing in
 * this class reads the values back.
 */
package de.rendavia.mticket.model.ticket;

/**
 * What the ticket sync tells the server of a stored ticket, so that anonymous tickets are found
 * again by their customer code.
 */
public class TicketSummary {
    private String purchase_id;
    private String customer_code;
    private boolean anonymous;

    public void setPurchaseId(final String purchaseId) {
        this.purchase_id = purchaseId;
    }

    public void setCustomerCode(final String customerCode) {
        this.customer_code = customerCode;
    }

    public void setAnonymous(final boolean anonymous) {
        this.anonymous = anonymous;
    }
}
