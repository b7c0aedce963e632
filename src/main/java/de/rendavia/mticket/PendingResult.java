/*
 * Value pairing a waiting fragment with the request code and parcelable data to hand back when the
 * browser flow returns.
 */
package de.rendavia.mticket;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A fragment waiting for the browser to come back.
 */
public class PendingResult
{
	final WeakReference<Fragment> fragment;
	final int requestCode;
	final Parcelable data;

	PendingResult(Fragment fragment, int requestCode, Parcelable data)
	{
		// Held weakly so a pending browser flow does not keep a destroyed fragment alive; the
		// reference may be cleared by the time it is read.
		this.fragment = new WeakReference<>(fragment);
		this.requestCode = requestCode;
		this.data = data;
	}
}
