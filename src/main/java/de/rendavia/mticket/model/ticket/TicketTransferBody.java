/*
 * Collects purchase ids in insertion order. Duplicates and nulls are added as given, and the list
 * has no getter.
 */
package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * The tickets that a transfer moves to this device.
 */
public class TicketTransferBody {
    private final List<String> purchase_ids = new ArrayList<>();

    public void addPurchaseId(final String purchaseId) {
        purchase_ids.add(purchaseId);
    }
}
