/*
 * A RequestTask over Object results that runs one BaseRequest through start(). Every result is
 * forwarded from onResult to onSuccess, which subclasses override to use it.
 */
package de.rendavia.mticket;

import android.content.Context;

import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.ticketkauf.ui.MessageDisplay;
import de.rendavia.ticketkauf.ui.RequestHost;

public class BaseRequestTask extends RequestTask<Object>
{
	public BaseRequestTask(Context context, RequestHost host, MessageDisplay display)
	{
		super(context, host, display);
	}

	@SuppressWarnings("unchecked")
	public void start(BaseRequest request)
	{
		execute(request);
	}

	@Override
	protected void onResult(Object data)
	{
		onSuccess(data);
	}

	/**
	 * Does nothing by default, so a task that does not override it ignores its result.
	 */
	protected void onSuccess(Object response)
	{
	}
}
