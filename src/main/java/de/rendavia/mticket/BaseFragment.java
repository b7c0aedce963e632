/*
 * Holds the TickeosActivity set in onAttach and an optional NavigationController given at
 * construction; getConFragment() returns that controller, or else the activity's worker fragment.
 * On every resume setupNavigation resets the controller, and subclasses may override it to
 * configure the navigation bar.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.rendavia.mticket.fragment.worker.NavigationController;

/**
 * Base of the shop's screens: the activity, the worker fragment that also drives the navigation
 * bar, and the navigation helper.
 */
public abstract class BaseFragment extends Fragment
{
	public TickeosActivity mActivity;
	private NavigationController conFragment;

	public BaseFragment()
	{
	}

	public BaseFragment(NavigationController conFragment)
	{
		this.conFragment = conFragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The cast throws unless the fragment is hosted by a TickeosActivity.
		mActivity = (TickeosActivity) context;
	}

	public NavigationController getConFragment()
	{
		// Without a controller and before onAttach, mActivity is null and this throws;
		// getNavigationController returns null in that case instead.
		return conFragment != null ? conFragment : mActivity.getWorkerFragment();
	}

	/**
	 * @return the worker fragment, null before the screen is attached
	 */
	public NavigationController getNavigationController()
	{
		return mActivity == null ? null : getConFragment();
	}

	public ActionBarHelper getEosFragmentManager()
	{
		return mActivity.getNavigationHelper();
	}

	public Bundle initArguments()
	{
		if (getArguments() == null)
		{
			setArguments(new Bundle());
		}
		return getArguments();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the navigation bar is reset each time the screen comes back.
		setupNavigation();
	}

	protected void setupNavigation()
	{
		getNavigationController().reset();
	}

	/**
	 * @return true if the screen shows the logged-in customer's data (a logout leaves it)
	 */
	public boolean isAuthenticationRequired()
	{
		return false;
	}
}
