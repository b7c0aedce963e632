package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.talnolor.android.avv.R;
import de.talnolor.app.ScreenManager;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.tracking.TrackingManager;

import java.util.Arrays;

/**
 * Helper class that manages access to the navigation menu in a style of an ActionBarDrawer.
 * <p>
 * Can be used as a {@link MenuActionDelegate} to allow controlling the drawer when a
 * different user interface component handles the item selection.
 */
public class NavigationDrawerManager implements MenuActionDelegate {

	/**
	 * With the default true, setDrawerEnabled(false) only hides the indicator; the drawer stays
	 * swipeable until this is cleared.
	 */
	private boolean swipeWhenDisabled = true;

	/**
	 * Toggle that also keeps the drawer drawn above the content while sliding and tracks every
	 * opening.
	 */
	public static class MyDrawerToggle extends ActionBarDrawerToggle {

		DrawerLayout drawerLayout;

		public MyDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
			this.drawerLayout = drawerLayout;
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			super.onDrawerSlide(drawerView, slideOffset);
			// Raising the drawer and relaying out on each slide step keeps it above the content.
			drawerLayout.bringChildToFront(drawerView);
			drawerLayout.requestLayout();
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			TrackingManager.trackEvent("sidedrawer-displayed");
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			super.onDrawerStateChanged(newState);
			// The drawer list is redrawn on every state change, if it exists in the layout.
			View view = drawerLayout.findViewById(R.id.drawer_list);
			if (view != null) {
				view.invalidate();
			}
		}
	}

	protected View navigationMenuView;
	protected DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private String[] itemTitles;
	protected String[] itemNames;
	protected LinearLayout mainContainer;
	protected String activeItem;
	private String title;
	/**
	 * drawerEnabled can be switched back and forth; drawerDisabled is set once by disableDrawer
	 * and overrides it.
	 */
	private boolean drawerEnabled = true;
	private boolean drawerDisabled = false;

	private ActionBar actionBar;
	protected ScreenManager screenManager;
	protected Activity activity;
	protected NavigationMenuProvider menuProvider;

	/**
	 * The two arrays are parallel: the title at index i belongs to the name at index i.
	 */
	public NavigationDrawerManager(AppCompatActivity activity, ScreenManager screenManager, @ArrayRes int itemNameResource, @ArrayRes int itemTitleResource, NavigationMenuProvider menuProvider) {
		init(activity, screenManager, activity.getResources().getStringArray(itemNameResource), 
		     activity.getResources().getStringArray(itemTitleResource), menuProvider);
	}

	public NavigationDrawerManager(AppCompatActivity activity, ScreenManager screenManager, String[] itemNames, String[] itemTitles, NavigationMenuProvider menuProvider) {
		init(activity, screenManager, itemNames, itemTitles, menuProvider);
	}

	private void init(AppCompatActivity activity, ScreenManager sm, String[] itemNames, String[] itemTitles, NavigationMenuProvider menuProvider) {
		this.activity = activity;
		screenManager = sm;
		actionBar = activity.getSupportActionBar();
		this.menuProvider = menuProvider;
		this.itemNames = itemNames;
		// The first name is the default active item; an empty array leaves none.
		activeItem = itemNames.length > 0?itemNames[0]:null;
		this.itemTitles = itemTitles;

		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		mainContainer = (LinearLayout) activity.findViewById(R.id.main_container);

		drawerToggle = new MyDrawerToggle(activity, drawerLayout, R.string.haf_nav_descr_showdrawer, 0);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.setDrawerListener(drawerToggle);

		navigationMenuView = menuProvider.getNavigationMenu(activity, this);
		// Width comes from the provider; the drawer fills the height and attaches at the start
		// edge.
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(activity), FrameLayout.LayoutParams.MATCH_PARENT, GravityCompat.START);

		drawerLayout.addView(navigationMenuView, params);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// title is still null when called from the constructors, so the active item's title is
		// used.
		if (title != null && title.length() > 0) {
			applyTitle(title);
		} else if(activeItem != null) {
			// prevent null-title if no title had been set yet and
			// we have a default-entry defined
			int pos = Arrays.asList(this.itemNames).indexOf(activeItem);
			// activeItem is itemNames[0] here, so pos is 0.
			String defaultTitle = this.itemTitles[pos];
			applyTitle(defaultTitle);
		}

		if (activeItem != null) { //do we already know one?
			setActiveItem(activeItem);
		}

		// Synced after the listener is set so the indicator matches the drawer's current state.
		drawerToggle.syncState();
	}

	/**
	 * The title is left untouched in list navigation mode and after disableDrawer.
	 */
	protected void applyTitle(String title) {
		// for customal navigation-modes (e.g. dropdowns)
		// we dont tamper with the title
		if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST && !drawerDisabled) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Enables or disables dragging of the drawer itself. May be used to prevent users
	 * from opening side drawer themselves.
	 *
	 * @param drawerEnabled if set to false, the drawer indicator is hidden and, unless swiping while disabled
	 *                      is allowed, the drawer is locked closed; true otherwise
	 */
	public void setDrawerEnabled(boolean drawerEnabled) {
		this.drawerEnabled = drawerEnabled;
		updateDrawerLockMode();
	}

	/**
	 * Disables the navigation drawer. The drawer stays disabled for the lifetime
	 * of this manager.
	 */
	public void disableDrawer() {
		drawerDisabled = true;
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
	}

	/**
	 * @return true if the navigation drawer is disabled. False otherwise
	 */
	public boolean isDrawerDisabled() {
		return drawerDisabled;
	}

	/**
	 * Invokes the drawer toggle
	 *
	 * @param item the selected item
	 * @return true if the item was handled by this method
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing after disableDrawer, so that lock cannot be undone here. The drawer is locked
	 * closed only when it is disabled and swiping while disabled is off.
	 */
	private void updateDrawerLockMode() {
		if (drawerLayout != null && drawerToggle != null && !drawerDisabled) {
			if (drawerEnabled || swipeWhenDisabled) {
				// Swiping the drawer is allowed
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			} else {
				// Lock the drawer according to [drawerEnabled]
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}

			// The indicator follows drawerEnabled regardless of the swipe setting.
			drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Unlike applyTitle, this sets the title even in list mode or after disableDrawer. A null or
	 * empty title falls back to the active item's title, or null if the active item is not among
	 * the names.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (actionBar != null && this.title != null && this.title.length() > 0) {
			// user provided a valid title! set it
			actionBar.setTitle(title);
		} else if(actionBar != null) {
			// user possibly passed an empty string.
			int pos = Arrays.asList(this.itemNames).indexOf(activeItem);
			String defaultTitle = pos >= 0 
			  ? itemTitles[pos] 
			  : null;
			actionBar.setTitle(defaultTitle);
		}
	}

	/**
	 * marks current main intent.
	 * e.g. after selecting something in the nav-drawer.
	 * sets a title, unless a dialog is currently shown.
	 *
	 * @param itemName the name of the selected item
	 */
	public void setActiveItem(String itemName) {
		// If the name is not found, activeItem stays unchanged and currentTitle stays empty; with
		// repeated names the last match wins.
		String currentTitle = "";
		String tempItem;
		int i;
		for(i = 0; i < itemNames.length; i++) {
			tempItem = itemNames[i];
			if (tempItem != null && tempItem.equals(itemName)) {
				activeItem = itemName;
				currentTitle = itemTitles[i];
			}
		}

		TalnolorDialogFragment currentDialog = screenManager.getCurrentFragment();
		// The title is not changed while a dialog fragment is showing.
		if ((currentDialog == null) || !currentDialog.getShowsDialog()) {
			if (title != null && title.length() > 0) {
				applyTitle(title);
			} else if (currentTitle.length() > 0) {
				applyTitle(currentTitle);
			} else {
				// Without an explicit or matching title, the app name is shown.
				applyTitle(activity.getResources().getString(R.string.haf_app_name_action));
			}
		}

		// The provider is notified even for names not in the list.
		menuProvider.onItemSelected(activity, itemName);
	}

	@Override
	public void showMenu() {
		drawerLayout.openDrawer(navigationMenuView);
	}

	@Override
	public void hideMenu() {
		closeDrawer();
	}

	public void closeDrawer() {
		// Closes only when open.
		if (isDrawerOpen()) {
			drawerLayout.closeDrawer(navigationMenuView);
		}
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(navigationMenuView);
	}

	public void forceUpdate() {
		drawerToggle.syncState();
	}

	/**
	 * The icon is taken at the index of stackName in haf_nav_stacknames, so both arrays must keep
	 * the same order. Returns null for unknown names or missing drawables.
	 */
	public static Drawable getNavIcon(String stackName, Resources res, boolean selected) {
		String names[] = res.getStringArray(R.array.haf_nav_stacknames);
		int indexOfStackName = Arrays.asList(names).indexOf(stackName);
		if (indexOfStackName == -1) {
			return null;
		}

		TypedArray icons = res.obtainTypedArray(R.array.haf_nav_icons);
		Drawable iconDrawable = icons.getDrawable(indexOfStackName);
		// The drawable is fetched before recycling, which the TypedArray requires.
		icons.recycle();

		if (iconDrawable == null) {
			return null;
		}

		if (selected) {
			// setState returns true only when the drawable changed, so only then is it
			// invalidated.
			if (iconDrawable.setState(new int[]{android.R.attr.state_checked})) {
				iconDrawable.invalidateSelf();
			}
		}
		return iconDrawable.getCurrent();

	}


	/**
	 * Sets whether the drawer can be swiped out also when it is disabled
	 * via {@link #setDrawerEnabled(boolean)}.
	 *
	 * @param swipeWhenDisabded true if swiping the drawer while disabled should work, false otherwise
	 */
	public void setSwipeWhenDisabled(boolean swipeWhenDisabded) {
		// Takes effect immediately.
		swipeWhenDisabled = swipeWhenDisabded;
		updateDrawerLockMode();
	}

	/**
	 * Returns whether swiping the drawer is possible when it is disabled.
	 *
	 * @return true if the drawer can still be swiped out while it is disabled, false otherwise
	 */
	public boolean doesSwipeWhenDisabled() {
		return swipeWhenDisabled;
	}
}
