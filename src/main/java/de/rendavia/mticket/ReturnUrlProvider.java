/*
 * Builds the done and cancel return URIs by appending one path segment to a fixed base; a base
 * ending in /flow gives /flow/done and /flow/cancel.
 */
package de.rendavia.mticket;

import android.net.Uri;

/**
 * The deep links that bring the browser back to the shop; both carry the flow's id.
 */
public class ReturnUrlProvider
{
	static final String DONE = "done";
	static final String CANCEL = "cancel";
	private final Uri base;

	ReturnUrlProvider(Uri base)
	{
		this.base = base;
	}

	/**
	 * Same URI as getDoneUrl.
	 */
	public Uri getReturnUrl()
	{
		return getDoneUrl();
	}

	public Uri getDoneUrl()
	{
		return base.buildUpon().appendPath(DONE).build();
	}

	public Uri getCancelUrl()
	{
		return base.buildUpon().appendPath(CANCEL).build();
	}
}
