/*
 * Click listener that dismisses the dialog whose button was pressed, whichever button it was.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener
{
	final TickeosActivity activity;

	DialogCloseListener(TickeosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
