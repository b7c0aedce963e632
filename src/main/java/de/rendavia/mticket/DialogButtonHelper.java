/*
 * Adds a button to an AlertDialog builder and returns the builder for chaining. The button is
 * always the positive one, so a second call replaces the first.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogButtonHelper
{
	private DialogButtonHelper()
	{
	}

	public static AlertDialog.Builder addButton(AlertDialog.Builder builder, int textRes,
			DialogInterface.OnClickListener listener)
	{
		return builder.setPositiveButton(textRes, listener);
	}
}
