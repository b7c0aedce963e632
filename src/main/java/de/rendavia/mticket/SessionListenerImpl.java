/*
 * Reacts to session changes for one activity. On logout, if the fragment in the content container
 * requires authentication, navigation switches to the purchases list; logins and other screens are
 * left unchanged.
 */
package de.rendavia.mticket;

import android.support.v4.app.Fragment;

import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;
import de.tickeos.mobile.android.R;

/**
 * After a logout, a screen of the logged-in customer gives way to the ticket list.
 */
final class SessionListenerImpl implements OnSessionChangedListener
{
	final TickeosActivity activity;

	SessionListenerImpl(TickeosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSessionChanged(boolean loggedIn)
	{
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.tickeos_content);
		// instanceof also rules out an empty container, where shown is null.
		if (!loggedIn && shown instanceof BaseFragment && ((BaseFragment) shown).isAuthenticationRequired())
		{
			activity.getNavigationHelper().showPurchases();
		}
	}
}
