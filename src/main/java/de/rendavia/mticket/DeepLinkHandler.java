/*
 * Gives each browser flow a numbered return URI and remembers which fragment, request code and
 * data are waiting for it. When the link returns, handleIntent calls that fragment's
 * onActivityResult with RESULT_OK for a done link and RESULT_CANCELED otherwise. Pending results
 * are keyed by flow id, which is the first path segment of a browser link that has exactly two
 * segments. saveState and restoreState carry the counter and the flows of still-added fragments
 * through recreation, using the fragment manager's references.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.tickeos.mobile.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Browser flows: each gets return links &lt;scheme&gt;://browser/&lt;id&gt;/done and .../cancel; the fragment
 * waiting for a flow gets the result when such a link comes back.
 */
public class DeepLinkHandler
{
	private static final String STATE = DeepLinkHandler.class.getName();

	private final Activity activity;
	private final FragmentManager fragmentManager;
	/**
	 * Keyed by flow id; a link that does not match gives a null id, which the HashMap also accepts
	 * as a key.
	 */
	private final Map<String, PendingResult> pending = new HashMap<>();
	/**
	 * Grows with each return URI so that flows get distinct ids; it is saved so the ids stay
	 * distinct after recreation.
	 */
	private int lastId;

	public DeepLinkHandler(Activity activity, FragmentManager fragmentManager)
	{
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	public static boolean hasState(Bundle state)
	{
		return state.containsKey(STATE);
	}

	public static int getResultCode(Uri uri)
	{
		// Only a last segment equal to ReturnUrlProvider.DONE counts as success; every other
		// value, cancel included, gives RESULT_CANCELED.
		return ReturnUrlProvider.DONE.equals(uri.getLastPathSegment()) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	public ReturnUrlProvider createReturnUrlProvider()
	{
		// The counter is incremented before use. Example: with lastId 4, the provider gets the
		// base <scheme>://browser/5.
		return new ReturnUrlProvider(new Uri.Builder()
				.scheme(activity.getString(R.string.tickeos_deep_link_scheme)).authority("browser")
				.appendPath(String.valueOf(++lastId)).build());
	}

	private static String flowId(Uri uri)
	{
		// Example: <scheme>://browser/5/done gives "5", while a link with another host or another
		// number of segments gives null.
		return uri != null && "browser".equals(uri.getHost()) && uri.getPathSegments().size() == 2
				? uri.getPathSegments().get(0) : null;
	}

	public void registerPendingResult(Uri url, Fragment fragment, int handlerId, Parcelable data)
	{
		// Registering the same flow again replaces the earlier entry.
		pending.put(flowId(url), new PendingResult(fragment, handlerId, data));
	}

	/**
	 * Returns and forgets the result waiting for the flow of the link.
	 */
	public PendingResult findPendingResult(Uri uri)
	{
		// Removing the entry makes each result deliverable only once; a second identical link
		// finds nothing.
		return pending.remove(flowId(uri));
	}

	/**
	 * Delivers the link of the intent to the fragment waiting for it.
	 */
	public void handleIntent(Intent intent)
	{
		PendingResult res = findPendingResult(intent.getData());
		// The result is dropped, not kept, when its fragment is gone or no longer added.
		Fragment fragment = res == null ? null : res.fragment.get();
		if (fragment != null && fragment.isAdded())
		{
			// The data registered with the flow travels under TickeosActivity.EXTRA_DATA, and the
			// returning link goes along as the intent's data.
			fragment.onActivityResult(res.requestCode, getResultCode(intent.getData()),
					new Intent().putExtra(TickeosActivity.EXTRA_DATA, res.data).setData(intent.getData()));
		}
	}

	public void saveState(Bundle state)
	{
		Bundle all = new Bundle();
		all.putInt("lastId", lastId);
		for (Map.Entry<String, PendingResult> e : pending.entrySet())
		{
			Fragment fragment = e.getValue().fragment.get();
			// putFragment needs a fragment that is in this manager, so only added fragments are
			// saved; other flows are not restored.
			if (fragment != null && fragment.isAdded())
			{
				Bundle one = new Bundle();
				fragmentManager.putFragment(one, "fragment", fragment);
				one.putInt("requestCode", e.getValue().requestCode);
				one.putParcelable("data", e.getValue().data);
				all.putBundle(e.getKey(), one);
			}
		}
		state.putBundle(STATE, all);
	}

	public void restoreState(Bundle state)
	{
		// Expects a bundle written by saveState, which callers can check with hasState.
		Bundle all = state.getBundle(STATE);
		lastId = all.getInt("lastId");
		// The key set also contains "lastId", for which getBundle returns null, so the null check
		// skips it.
		for (String id : all.keySet())
		{
			Bundle one = all.getBundle(id);
			if (one != null)
			{
				pending.put(id, new PendingResult(fragmentManager.getFragment(one, "fragment"),
						one.getInt("requestCode"), one.getParcelable("data")));
			}
		}
	}
}
