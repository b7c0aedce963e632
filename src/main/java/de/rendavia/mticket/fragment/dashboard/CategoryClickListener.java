/*
 * Dashboard tap handler for a category: it opens the buy tab with the category id in its
 * arguments, and that tab passes its arguments on to the product list it creates.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.view.View;

import de.rendavia.mticket.buyticket.productlist.BuyTicketFragment;
import de.rendavia.mticket.model.product.ProductCategory;

/**
 * Opens the product list of a category.
 */
final class CategoryClickListener implements View.OnClickListener {
    final DashboardFragment fragment;
    final ProductCategory category;

    CategoryClickListener(final DashboardFragment fragment, final ProductCategory category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void onClick(final View v) {
        final BuyTicketFragment list = new BuyTicketFragment(fragment.getActivityNavigator());
        // The argument is set before the screen is shown, so it is present when the tab builds its
        // view.
        list.initArguments().putInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID", category.getId());
        fragment.getEosFragmentManager().showFragment(list, BuyTicketFragment.TAG);
    }
}
