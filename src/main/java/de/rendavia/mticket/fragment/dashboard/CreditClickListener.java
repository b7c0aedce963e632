/*
 * Dashboard tap handler for a customer credit: for a purchasable product it opens the detail
 * purchase screen for that product's id, marked with origin credit.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.model.product.Product;

/**
 * Opens the purchase screen of the product that a credit buys; a credit whose product is unknown or
 * not for sale opens nothing (its row says so).
 */
final class CreditClickListener implements View.OnClickListener {
    final DashboardFragment fragment;
    final Product product;

    CreditClickListener(final DashboardFragment fragment, final Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void onClick(final View v) {
        if (product != null && product.isPurchasable()) {
            final BuyTicketFragment buy = new BuyTicketFragment(fragment.getActivityNavigator(), product.getId(), null);
            // The same "origin" key carries dashboard and topseller from the other purchase
            // handlers.
            buy.initArguments().putString("origin", "credit");
            fragment.getEosFragmentManager().showFragment(buy, BuyTicketFragment.TAG);
        }
    }
}
