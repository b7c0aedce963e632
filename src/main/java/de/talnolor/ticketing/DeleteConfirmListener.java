package de.talnolor.ticketing;

import de.talnolor.main.TicketResultListener;

/**
 * Relays a confirmed delete dialog to the fragment.
 */
class DeleteConfirmListener implements TicketResultListener {

	final TicketListFragment fragment;
	final TicketDefinition ticket;
	
	DeleteConfirmListener(TicketListFragment fragm, TicketDefinition tickd) {
		fragment = fragm;
		ticket = tickd;
	}
	
	@Override
	public void onConfirm(boolean event, int code) {
		// The code argument is not used.
		if (event) {
			fragment.deleteTicket(ticket);
		}
	}
	
}
