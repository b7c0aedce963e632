/*
 * Runnable that closes the activity's inspection dialog when it is set and still showing;
 * otherwise it does nothing, so it may run more than once.
 */
package de.rendavia.mticket;

final class DialogDismissTask implements Runnable
{
	final TickeosActivity activity;

	DialogDismissTask(TickeosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.inspectionDialog != null && activity.inspectionDialog.isShowing())
		{
			activity.inspectionDialog.dismiss();
		}
	}
}
