/*
 * Click listener for a ticket row. It records the click under its tracking key with the purchase
 * id, then opens TickeosTicketActivity for that purchase.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.tracking.Tracker;

/**
 * Opens the ticket of a row.
 */
final class TicketClickListener implements View.OnClickListener {
    final Fragment fragment;
    final String purchaseId;
    /**
     * Supplied by the caller, so different lists can log their clicks under their own event key.
     */
    final String trackingKey;

    TicketClickListener(final Fragment fragment, final String purchaseId, final String trackingKey) {
        this.fragment = fragment;
        this.purchaseId = purchaseId;
        this.trackingKey = trackingKey;
    }

    @Override
    public void onClick(final View v) {
        Tracker.getInstance().trackEvent(trackingKey, purchaseId);
        // The purchase id travels in the "ticket" extra.
        fragment.startActivity(new Intent(fragment.getContext(), TickeosTicketActivity.class).putExtra("ticket", purchaseId));
    }
}
