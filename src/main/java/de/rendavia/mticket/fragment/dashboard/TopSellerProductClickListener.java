/*
 * Dashboard tap handler for a top seller: it opens the detail purchase screen for that product's
 * id, marked with origin topseller.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.model.product.Product;

/**
 * Opens the purchase screen of a top seller.
 */
final class TopSellerProductClickListener implements View.OnClickListener {
    final DashboardFragment fragment;
    final Product product;

    TopSellerProductClickListener(final DashboardFragment fragment, final Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void onClick(final View v) {
        final BuyTicketFragment buy = new BuyTicketFragment(fragment.getActivityNavigator(), product.getId(), null);
        buy.initArguments().putString("origin", "topseller");
        fragment.getEosFragmentManager().showFragment(buy, BuyTicketFragment.TAG);
    }
}
