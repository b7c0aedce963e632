/*
 * Dialog button listener that starts the ticket activity for the purchase id it was built with,
 * passed as the "ticket" extra; which button was pressed is ignored.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;
import android.content.Intent;

import de.rendavia.mticket.ticket.TickeosTicketActivity;

/**
 * Opens the ticket of the inspection dialog.
 */
final class ShowTicketClickListener implements DialogInterface.OnClickListener
{
	final TickeosActivity activity;
	final String purchaseId;

	ShowTicketClickListener(TickeosActivity activity, String purchaseId)
	{
		this.activity = activity;
		this.purchaseId = purchaseId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startActivity(new Intent(activity, TickeosTicketActivity.class).putExtra("ticket", purchaseId));
	}
}
