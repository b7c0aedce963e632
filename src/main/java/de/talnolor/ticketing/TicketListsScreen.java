/*
 * Lays out two ticket lists on one screen, putting a TicketListFragment of kind 0 into the
 * top-seller container and one of kind 1 into the favourites container.
 */
package de.talnolor.ticketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.framework.TalnolorDialogFragment;

/**
 * The screen of the "tickets" stack: the shop's top sellers above the user's favourites.
 */
public class TicketListsScreen extends TalnolorDialogFragment {

    public TicketListsScreen(AppContext context) {
        super(context);
        setTitle(context.getContext().getString(R.string.haf_nav_title_tickets));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_ticket_lists, container, false);
        // replace rather than add, so a view created again gets fresh lists instead of a second
        // stacked pair; both changes go in one transaction, which commit runs later rather than at
        // once.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ticket_topseller_list, new TicketListFragment(talnolorContext, 0))
                .replace(R.id.ticket_favorites_list, new TicketListFragment(talnolorContext, 1)).commit();
        return view;
    }
}
