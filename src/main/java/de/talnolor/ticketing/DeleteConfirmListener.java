/*
 * Bridges a confirm dialog result to TicketListFragment, deleting the given ticket only when the
 * dialog reports a positive event; the code is ignored.
 */
package de.talnolor.ticketing;

import de.talnolor.main.TicketResultListener;

class DeleteConfirmListener implements TicketResultListener {

	final TicketListFragment fragment;
	final TicketDefinition ticket;
	
	DeleteConfirmListener(TicketListFragment fragment, TicketDefinition ticket) {
		this.fragment = fragment;
		this.ticket = ticket;
	}
	
	@Override
	public void onConfirm(boolean event, int code) {
		if (event) {
			fragment.deleteTicket(ticket);
		}
	}
	
}
