/*
 * Dashboard tap handler for a product of the only category: it opens the detail purchase screen
 * for that product's id, marked with origin dashboard.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.model.product.Product;

/**
 * Opens the purchase screen of a product of the only category.
 */
final class ProductClickListener implements View.OnClickListener {
    final DashboardFragment fragment;
    final Product product;

    ProductClickListener(final DashboardFragment fragment, final Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void onClick(final View v) {
        final BuyTicketFragment buy = new BuyTicketFragment(fragment.getActivityNavigator(), product.getId(), null);
        buy.initArguments().putString("origin", "dashboard");
        fragment.getEosFragmentManager().showFragment(buy, BuyTicketFragment.TAG);
    }
}
