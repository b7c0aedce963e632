/*
 * Wraps a response's receipts. getReceipts gives a fresh empty list when none were set.
 */
package de.rendavia.mticket.model.receipt;

import java.util.ArrayList;
import java.util.List;

public class ReceiptResponse {
    private List<Receipt> receipts;

    public List<Receipt> getReceipts() {
        return receipts == null ? new ArrayList<Receipt>() : receipts;
    }
}
