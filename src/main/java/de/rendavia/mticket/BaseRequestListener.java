/*
 * A RequestTask over Object results that passes a data listener and an error listener straight to
 * RequestTask's constructor and adds nothing else.
 */
package de.rendavia.mticket;

import android.content.Context;

import de.rendavia.ticketkauf.callback.ErrorListener;
import de.rendavia.ticketkauf.listener.DataListener;

public class BaseRequestListener extends RequestTask<Object>
{
	public BaseRequestListener(Context context, DataListener dataListener, ErrorListener errorListener)
	{
		super(context, dataListener, errorListener);
	}
}
