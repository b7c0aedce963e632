/*
 * Sync callbacks: implementers must handle the product sync results, while the other notifications
 * default to doing nothing.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

public interface SyncListener
{
	void onProductSyncFinished();

	void onProductSyncFailed(int statusCode);

	default void onSyncStarted()
	{
	}

	default void onTicketSyncFinished(boolean success)
	{
	}

	default void onTicketSyncFailed(HttpResponseStatus status)
	{
	}
}
