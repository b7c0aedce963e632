/*
 * Dashboard tap handler that opens the favourites screen with the activity's navigator, under the
 * favourites screen's own tag.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment;

/**
 * Opens the favourites.
 */
final class FavouritesClickListener implements View.OnClickListener {
    final DashboardFragment fragment;

    FavouritesClickListener(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.getEosFragmentManager().showFragment(new FavoriteListFragment(fragment.getActivityNavigator()),
                FavoriteListFragment.TAG);
    }
}
