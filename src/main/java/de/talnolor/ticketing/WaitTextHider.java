/*
 * Runnable that hides the list fragment's wait text with GONE, so the text no longer takes up
 * space.
 */
package de.talnolor.ticketing;

import android.view.View;

/**
 * Hides the wait text of the list once the tickets are loaded.
 */
class WaitTextHider implements Runnable {

	final TicketListFragment fragment;

	WaitTextHider(TicketListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.emptyText.setVisibility(View.GONE);
	}
}
