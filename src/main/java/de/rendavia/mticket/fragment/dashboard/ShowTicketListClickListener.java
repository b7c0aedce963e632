/*
 * Dashboard tap handler that opens the ticket list with no arguments, which shows the valid
 * tickets.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;

/**
 * Opens the list of the valid tickets.
 */
final class ShowTicketListClickListener implements View.OnClickListener {
    final DashboardFragment fragment;

    ShowTicketListClickListener(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.getEosFragmentManager().showFragment(new TicketListFragment(), TicketListFragment.TAG);
    }
}
