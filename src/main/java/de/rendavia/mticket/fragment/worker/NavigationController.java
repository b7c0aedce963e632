/*
 * Headless fragment that holds the shop's cart and lets screens drive the host's title, progress,
 * navigation button and up arrow. Every call goes through the attached activity, which must be a
 * TickeosActivity, so these methods work only while the fragment is attached. Several methods are
 * alternate names for the same action, so callers using either name behave the same. Retaining the
 * instance keeps cart alive while the activity is recreated.
 */
package de.rendavia.mticket.fragment.worker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.cart.CartState;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.tickeos.mobile.android.R;

/**
 * The shop's headless worker fragment, retained across recreation. Screens reach the navigation bar
 * through it: title, progress, the navigation button below the content, the up arrow.
 */
public class NavigationController extends Fragment {
    /**
     * The cart of the buy flow (BaseBuyFragment).
     */
    public final CartState cart = new CartState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it cart, across configuration changes.
        setRetainInstance(true);
    }

    private TickeosActivity host() {
        // The cast fails if the host is not a TickeosActivity.
        return (TickeosActivity) getActivity();
    }

    private Button button() {
        // Looked up on every call, so it always finds the button of the current activity.
        return host().findViewById(R.id.tickeos_navigation_button);
    }

    /**
     * The cart has expired: it and its change date are dropped, so the next purchase starts a new cart.
     */
    public void refreshCart() {
        cart.clear();
        PreferenceStore.remove(host(), MobileShopPrefKey.CART_LAST_CHANGE_DATE);
    }

    public void setTitle(int title) {
        host().setTitle(title);
    }

    public void setTitle(CharSequence title) {
        host().setTitle(title);
    }

    public void resetTitle() {
        setTitle(R.string.tickeos_shop_title);
    }

    /**
     * Returns the bar to its default: shop title, hidden and enabled button, no progress. The up
     * arrow shows only when there is a screen to go back to.
     */
    public void reset() {
        resetTitle();
        hideButton();
        setButtonEnabled(true);
        setProgressVisible(false);
        // With an empty back stack there is nowhere to go up to, so the arrow is hidden.
        setBackButtonVisible(host().getNavigationHelper().getBackStackCount() > 0);
    }

    public void setProgressVisible(boolean visible) {
        host().getProgressController().setLoading(visible);
    }

    public void showProgress(boolean visible) {
        setProgressVisible(visible);
    }

    public void setLoading(boolean loading) {
        setProgressVisible(loading);
    }

    public void setButton(String text, View.OnClickListener listener) {
        // Setting a button also makes it visible, so callers need not call showButton.
        button().setText(text);
        button().setOnClickListener(listener);
        showButton();
    }

    public void setActionButton(String text, View.OnClickListener listener) {
        setButton(text, listener);
    }

    public void showButton() {
        button().setVisibility(View.VISIBLE);
    }

    public void hideButton() {
        button().setVisibility(View.GONE);
    }

    public void clearActions() {
        hideButton();
    }

    public void setButtonEnabled(boolean enabled) {
        button().setEnabled(enabled);
    }

    public void setActionButtonEnabled(boolean enabled) {
        setButtonEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        setButtonEnabled(enabled);
    }

    public void setBackButtonVisible(boolean visible) {
        host().getNavigationHelper().setUpEnabled(visible);
    }

    public void refresh() {
        // Makes the activity rebuild its options menu. apply, updateHeader and updateActionBar all
        // end here.
        host().supportInvalidateOptionsMenu();
    }

    public void apply() {
        refresh();
    }

    public void updateHeader() {
        refresh();
    }

    public void updateActionBar() {
        refresh();
    }

    /**
     * A tab's root screen: the shop has no sliding menu, so it shows no up arrow.
     */
    public void enableSlidingMenu() {
        setBackButtonVisible(false);
    }

    /**
     * The shop's action bar has no search.
     */
    public void setSearchEnabled(boolean enabled) {
    }
}
