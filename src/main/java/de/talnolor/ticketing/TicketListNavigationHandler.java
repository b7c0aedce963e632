/*
 * Gives a ticket list no back handling of its own: onBackPressed always returns false, so the
 * press falls through to the app's default back navigation.
 */
package de.talnolor.ticketing;

import de.talnolor.framework.ScreenNavigationHandler;

/**
 * Back navigation of a ticket list: the list has no steps of its own, so the app goes back.
 */
class TicketListNavigationHandler implements ScreenNavigationHandler {

	final TicketListFragment fragment;

	TicketListNavigationHandler(TicketListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
