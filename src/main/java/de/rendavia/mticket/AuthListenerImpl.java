/*
 * Reacts to a change of credentials by asking the activity's worker fragment to refresh the cart,
 * so the cart is priced again for the new credentials.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.sharedprefs.OnAuthChangedListener;

/**
 * New credentials: the cart priced for the old ones is dropped.
 */
final class AuthListenerImpl implements OnAuthChangedListener
{
	final TickeosActivity activity;

	AuthListenerImpl(TickeosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAuthChanged()
	{
		// A worker fragment that is null or not added is skipped, so a change during setup or
		// teardown has no effect.
		if (activity.getWorkerFragment() != null && activity.getWorkerFragment().isAdded())
		{
			activity.getWorkerFragment().refreshCart();
		}
	}
}
