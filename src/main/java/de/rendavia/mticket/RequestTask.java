/*
 * Runs one request on the thread pool and routes its outcome on the UI thread. The public
 * constructors choose between two modes. With a ServiceCallback, every outcome goes to that
 * callback. Otherwise a 401 goes to the authentication listener, success goes to onResult, and
 * other failures go to the error listener. onPostExecute stores the result in a field before
 * dispatching, because onHttpResponse and onErrorResponse both read it from there, and it calls
 * onFinished last on every path.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.ticketkauf.callback.AuthenticationListener;
import de.rendavia.ticketkauf.callback.ErrorListener;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

/**
 * Runs a request off the UI thread and hands its outcome, on the UI thread, either to a
 * {@link ServiceCallback} or to the authentication and error listeners and {@link #onResult}.
 */
public class RequestTask<T> extends AsyncTask<BaseRequest, Void, ServiceResult<T>>
{
	private final Context context;
	private final AuthenticationListener authListener;
	private final ErrorListener errorListener;
	private final ServiceCallback<T> callback;
	/**
	 * Set in onPostExecute before dispatch; null until the task has finished.
	 */
	private ServiceResult<T> result;

	public RequestTask(Context context, AuthenticationListener authListener, ErrorListener errorListener)
	{
		this(context, authListener, errorListener, null);
	}

	public RequestTask(Context context, ServiceCallback<T> callback)
	{
		this(context, null, null, callback);
	}

	private RequestTask(Context context, AuthenticationListener authListener, ErrorListener errorListener,
			ServiceCallback<T> callback)
	{
		this.context = context;
		this.authListener = authListener;
		this.errorListener = errorListener;
		this.callback = callback;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * Uses the thread pool executor, so requests run in parallel instead of queuing on AsyncTask's
	 * serial default; returning this lets callers keep the task.
	 */
	public RequestTask<T> execute(BaseRequest<T> request)
	{
		executeOnExecutor(THREAD_POOL_EXECUTOR, request);
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ServiceResult<T> doInBackground(BaseRequest... requests)
	{
		// Only the first request is run; any further arguments are ignored.
		return requests[0].run();
	}

	@Override
	protected void onPostExecute(ServiceResult<T> result)
	{
		this.result = result;
		// A result without a response means the server was not reached, so it takes the error path
		// with no response object.
		if (result.getResponse() == null)
		{
			onErrorResponse(null);
		}
		else
		{
			onHttpResponse(result.getResponse());
		}
		onFinished();
	}

	protected void onHttpResponse(HttpResponse response)
	{
		HttpResponseStatus status = response.getStatus();
		if (callback != null)
		{
			// With a callback, a 401 asks for authentication; every other status, failures
			// included, goes to onRequestResult unfiltered.
			if (status.getStatusCode() == 401)
			{
				callback.onAuthRequired();
			}
			else
			{
				callback.onRequestResult(result);
			}
		}
		else if (status.getStatusCode() == 401)
		{
			// Without a callback, a 401 is dropped when no authentication listener was given.
			if (authListener != null)
			{
				authListener.onUserAuthenticationWrong();
			}
		}
		else if (status.isSuccessful())
		{
			// onResult gets only the data; the default does nothing, so subclasses override it.
			onResult(result.getData());
		}
		else if (errorListener != null)
		{
			errorListener.onErrorOccurred(status);
		}
	}

	/**
	 * Called when the server was not reached.
	 */
	protected void onErrorResponse(Object response)
	{
		if (callback != null)
		{
			callback.onRequestResult(result);
		}
		else if (errorListener != null)
		{
			// An unreachable server is reported to the error listener as a status with code 0.
			errorListener.onErrorOccurred(new HttpResponseStatus(0));
		}
	}

	protected void onResult(T data)
	{
	}

	/**
	 * Runs after both the response and the error path; the default does nothing.
	 */
	protected void onFinished()
	{
	}
}
