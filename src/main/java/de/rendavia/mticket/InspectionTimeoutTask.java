/*
 * Runnable that tells the activity that ticket inspection has ended, unless the activity is
 * already destroyed when it runs, in which case it does nothing.
 */
package de.rendavia.mticket;

/**
 * Ends the ticket inspection notice of the activity (posted 15 s after it starts).
 */
final class InspectionTimeoutTask implements Runnable
{
	final TickeosActivity activity;

	InspectionTimeoutTask(TickeosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (!activity.isDestroyed())
		{
			activity.onTicketInspectionEnded();
		}
	}
}
