/*
 * Static factory that wraps the constructor of the platform's AlertDialog.Builder for the given
 * context.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogFactory
{
	private AlertDialogFactory()
	{
	}

	public static AlertDialog.Builder createBuilder(Context context)
	{
		return new AlertDialog.Builder(context);
	}
}
