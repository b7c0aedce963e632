/*
 * Runnable posted to the ticket list view that installs a fresh TicketAdapter and sets or clears
 * the click listeners to match the loaded tickets.
 */
package de.talnolor.ticketing;

import android.content.res.Resources;

import de.talnolor.android.avv.R;

import java.util.List;

class TicketListUpdater implements Runnable {

	final TicketListFragment fragment;
	final List<TicketDefinition> tickets;
	
	TicketListUpdater(TicketListFragment fragment, List<TicketDefinition> tickets) {
		this.fragment = fragment;
		this.tickets = tickets;
	}
	
	@Override
	public void run() {           
        // Click listeners are attached only when real tickets exist, and dropped otherwise, so the
        // placeholder is not selected or deleted. Long clicks are added only in favorites mode.
        if (tickets.size() > 0) {
            
            fragment.ticketList.setOnItemClickListener(new TicketClickListener(fragment));
            
            // favorites
            if (fragment.mode == 1) {
                fragment.ticketList.setOnItemLongClickListener(new TicketLongClickListener(fragment));
            }
        } else {
            fragment.ticketList.setOnItemClickListener(null);
            fragment.ticketList.setOnItemLongClickListener(null);
            Resources resources = fragment.getContext().getResources();
            
            // topseller
            if (fragment.mode == 0) {
            	// An empty result is replaced by a single placeholder with id -1 and the
            	// placeholder flag set, so the adapter shows only its name, with a text chosen by
            	// mode. This modifies the loaded list itself.
            	tickets.add(new TicketDefinition(fragment, resources.getString(R.string.haf_ticket_topseller_empty), 
            			"", -1, true, false));
            } else {
            	tickets.add(new TicketDefinition(fragment, resources.getString(R.string.haf_ticket_favorites_empty), 
            			"", -1, true, false));
            }
        }
        
        // A new adapter replaces the previous one on each run, so the list always reflects the
        // latest load.
        TicketAdapter ticketAdapter = new TicketAdapter(fragment, fragment.getContext(), tickets);
        
        fragment.ticketList.setAdapter(ticketAdapter);
	}
	
}
