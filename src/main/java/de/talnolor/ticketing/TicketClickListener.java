/*
 * Forwards a tapped ticket row to the fragment for purchase, using the ticket stored in the row's
 * tag; rows without a tagged ticket are ignored.
 */
package de.talnolor.ticketing;

import android.view.View;
import android.widget.AdapterView;

import de.talnolor.android.avv.R;

class TicketClickListener implements AdapterView.OnItemClickListener {

	final TicketListFragment fragment;
	
	TicketClickListener(TicketListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TicketDefinition ticket = (TicketDefinition) view.getTag(R.id.tag_ticket_definition);
		
		if (ticket != null) {
			fragment.onTicketSelected(ticket);
		}
	}
	
}
