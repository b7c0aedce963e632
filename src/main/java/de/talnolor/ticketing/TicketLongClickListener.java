/*
 * Long press handler for ticket rows that asks the fragment to confirm deletion in favourites
 * mode.
 */
package de.talnolor.ticketing;

import android.view.View;
import android.widget.AdapterView;

import de.talnolor.android.avv.R;

class TicketLongClickListener implements AdapterView.OnItemLongClickListener {

	final TicketListFragment fragment;
	
	TicketLongClickListener(TicketListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		TicketDefinition ticket = (TicketDefinition) view.getTag(R.id.tag_ticket_definition);
		
		// only favorites can be deleted
		if (fragment.mode == 1) {
			// Returning true consumes the long press; returning false in other modes lets normal
			// handling go on.
			fragment.confirmDelete(ticket);
			return true;
		} else {
			return false;
		}
	}

}
