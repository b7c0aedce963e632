/*
 * Opens the buy screen for one product when its row is clicked. It logs a tracking event, then
 * builds a BuyTicketFragment from the adapter's navigation controller and the product id. It marks
 * the origin as "direct" and shows the screen through the activity's navigation helper, so the
 * adapter's context must be a TickeosActivity.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.view.View;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.tracking.Tracker;

final class ProductClickListener implements View.OnClickListener {

    final ProductListAdapter adapter;
    final Product product;

    ProductClickListener(ProductListAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        // track product selection
        Tracker.getInstance().trackEvent("productList.product", null);

        BuyTicketFragment buyTicketFragment = new BuyTicketFragment(adapter.fragment, product.getId(), null);
        buyTicketFragment.initArguments().putString("origin", "direct");
        ((TickeosActivity) adapter.context).getNavigationHelper().showFragment(buyTicketFragment, BuyTicketFragment
                .TAG);
    }
}
