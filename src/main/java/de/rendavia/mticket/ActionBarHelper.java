/*
 * Drives the screens of the content container through the activity's support fragment manager.
 * Every show replaces what the container holds, optionally as a back-stack entry named by its tag,
 * and pops go back either by name or to the bottom of the stack. All changes pass through run(),
 * which queues them while setPaused(true) is in effect, and resumeFragments() replays the queue in
 * order. saveState records whether the queue was empty, so restoreState can tell the activity
 * whether the saved fragment state can be used.
 */
package de.rendavia.mticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import de.rendavia.mticket.buyticket.productlist.BuyTicketFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's screen navigation in the content container (also NavigationHelper and the fragments'
 * EOS fragment manager). Changes asked for while the activity is paused wait until resumeFragments().
 */
public class ActionBarHelper
{
	/**
	 * Bundle key for the flag written by saveState; using the class name keeps it apart from other
	 * keys in the same bundle.
	 */
	private static final String STATE = ActionBarHelper.class.getName();
	private final TickeosFragmentActivity activity;
	/**
	 * Changes asked for while paused, kept in the order they were asked; only resumeFragments()
	 * empties it.
	 */
	private final List<Runnable> pending = new ArrayList<>();
	private boolean paused;

	ActionBarHelper(TickeosFragmentActivity activity)
	{
		this.activity = activity;
	}

	private FragmentManager fm()
	{
		return activity.getSupportFragmentManager();
	}

	/**
	 * A transaction committed after the activity state is saved makes commit() throw, so while
	 * paused the change is queued instead of run.
	 */
	private void run(Runnable change)
	{
		if (paused)
		{
			pending.add(change);
		}
		else
		{
			change.run();
		}
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void resumeFragments()
	{
		// The list is copied and cleared before running, so a change queued during the replay
		// waits for the next resume and does not alter the list being iterated.
		List<Runnable> changes = new ArrayList<>(pending);
		pending.clear();
		for (Runnable change : changes)
		{
			change.run();
		}
	}

	/**
	 * Shows the fragment in the content container; args are added to its arguments.
	 */
	public void showFragment(final Fragment fragment, Bundle args, final boolean addToBackStack, final String tag)
	{
		// Arguments are merged at once, even when the transaction itself has to wait; a key
		// already in the fragment's arguments is overwritten by the one in args.
		if (args != null)
		{
			if (fragment.getArguments() == null)
			{
				fragment.setArguments(new Bundle());
			}
			fragment.getArguments().putAll(args);
		}
		run(() -> {
			// replace removes whatever the container holds, and the back-stack entry carries the
			// tag as its name, which is what popBackStackTo searches for.
			FragmentTransaction t = fm().beginTransaction().replace(R.id.tickeos_content, fragment, tag);
			if (addToBackStack)
			{
				t.addToBackStack(tag);
			}
			t.commit();
		});
	}

	public void showFragment(Fragment fragment, Bundle args, String tag)
	{
		showFragment(fragment, args, false, tag);
	}

	/**
	 * The two-argument form stacks the screen, as pushFragment and addFragment do.
	 */
	public void showFragment(Fragment fragment, String tag)
	{
		showFragment(fragment, null, true, tag);
	}

	public void pushFragment(Fragment fragment, String tag)
	{
		showFragment(fragment, null, true, tag);
	}

	public void addFragment(Fragment fragment, String tag)
	{
		showFragment(fragment, null, true, tag);
	}

	public void replaceFragment(Fragment fragment, String tag)
	{
		// This is the only tag-only form that adds no back-stack entry, so back does not return to
		// the screen it replaced.
		showFragment(fragment, null, false, tag);
	}

	public void resetNavigation()
	{
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the screen shown by
		// the last unstacked replace.
		run(() -> fm().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
	}

	public void navigateHome()
	{
		resetNavigation();
	}

	public void popBackStack()
	{
		run(() -> fm().popBackStack());
	}

	/**
	 * Pops back to the screen pushed with that tag, or to the root screen.
	 */
	public void popBackStackTo(final String tag)
	{
		run(() -> {
			// The loop only checks that some entry has this name, and it looks when the change
			// runs, not when it is asked for. popBackStack(tag, 0) then pops everything above the
			// newest such entry and keeps that entry. Example: with entries A, B, C and tag B,
			// only C is popped.
			for (int i = 0; i < fm().getBackStackEntryCount(); i++)
			{
				if (tag.equals(fm().getBackStackEntryAt(i).getName()))
				{
					fm().popBackStack(tag, 0);
					return;
				}
			}
			fm().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		});
	}

	public int getBackStackCount()
	{
		return fm().getBackStackEntryCount();
	}

	public void showPurchases()
	{
		// Both calls go through run(), so they keep this order even when queued: the stack is
		// emptied first, then the ticket list replaces the content without a back-stack entry.
		resetNavigation();
		showFragment(new TicketListFragment(), null, false, TicketListFragment.TAG);
	}

	public Fragment findInfoFragment()
	{
		return fm().findFragmentByTag(InfoOptionFragment.TAG);
	}

	public Fragment findServiceFragment()
	{
		return fm().findFragmentByTag(ServiceOptionFragment.TAG);
	}

	public Fragment findProductListFragment()
	{
		return fm().findFragmentByTag(BuyTicketFragment.TAG);
	}

	public BuyTicketFragment getBuyTicketFragment()
	{
		return (BuyTicketFragment) fm().findFragmentByTag(BuyTicketFragment.TAG);
	}

	/**
	 * The cart has expired: screens of the order in progress are left for the product list.
	 */
	public void refreshOrder()
	{
		// Nothing happens unless the product list is in the fragment manager.
		if (getBuyTicketFragment() != null)
		{
			popBackStackTo(BuyTicketFragment.TAG);
		}
	}

	public void setUpEnabled(boolean enabled)
	{
		ActionBar bar = activity.getSupportActionBar();
		// Without an action bar the call does nothing.
		if (bar != null)
		{
			bar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	/**
	 * Changes still waiting make the saved fragment state unusable.
	 */
	public boolean shouldDiscardState()
	{
		return !pending.isEmpty();
	}

	public void saveState(Bundle state)
	{
		// Stores true only when no change is waiting. restoreState returns that flag, and false
		// when the key is missing.
		state.putBoolean(STATE, !shouldDiscardState());
	}

	public boolean restoreState(Bundle state)
	{
		return state.getBoolean(STATE);
	}
}
