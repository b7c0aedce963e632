/*
 * Callbacks for a purchase that finished or was interrupted.
 */
package de.rendavia.mticket;

public interface TicketMetaListener
{
	void onPurchaseFinished();

	void onPurchaseInterrupted();
}
