/*
 * Builds error dialogs with the error title and one button that only closes the dialog; a request
 * status is first turned into a message text.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;

import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

/**
 * Error dialogs of the shop: for a request status or a message.
 */
public final class ErrorDialogFactory
{
	private ErrorDialogFactory()
	{
	}

	public static AlertDialog.Builder create(Context context, HttpResponseStatus status)
	{
		String message = status.getMessage();
		// The status's own message is used when it has one. Otherwise code 0 gives the
		// no-connection text, 401 gives the unauthorized text, and any other code, for example
		// 500, gives the status text with that number filled in.
		if (message == null)
		{
			int code = status.getStatusCode();
			message = code == 0 ? context.getString(R.string.tickeos_error_no_connection)
					: code == 401 ? context.getString(R.string.tickeos_error_unauthorized)
					: context.getString(R.string.tickeos_error_status, code);
		}
		return create(context, message);
	}

	public static AlertDialog.Builder create(Context context, String message)
	{
		// Only the builder is returned, so the caller still has to show it.
		return new AlertDialog.Builder(context).setTitle(R.string.error).setMessage(message)
				.setPositiveButton(R.string.dialog_set, null);
	}
}
