/*
 * Dashboard tap handler that opens the ticket list with ARG_EXPIRED set to true, so the list shows
 * the expired tickets instead of the valid ones.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;

/**
 * Opens the list of the expired tickets.
 */
final class ExpiredTicketsClickListener implements View.OnClickListener {
    final DashboardFragment fragment;

    ExpiredTicketsClickListener(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final TicketListFragment list = new TicketListFragment();
        list.initArguments().putBoolean(TicketListFragment.ARG_EXPIRED, true);
        fragment.getEosFragmentManager().showFragment(list, TicketListFragment.TAG);
    }
}
