/*
 * Callbacks for the customer logging in or out.
 */
package de.rendavia.mticket;

public interface UserSessionListener
{
	void onUserLoggedIn();

	void onUserLoggedOut();
}
