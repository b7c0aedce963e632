/*
 * Clears the cart once the user confirms the dialog: it drops the cart reference, resets the
 * stored response, empties the request's products, cart data and summary, then asks the fragment
 * for a fresh price.
 */
package de.rendavia.mticket.buyticket.summary;

import android.content.DialogInterface;

final class ClearCartListener implements DialogInterface.OnClickListener {

    final BuyTicketResultFragment fragment;

    ClearCartListener(BuyTicketResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final de.rendavia.mticket.model.cart.CartPriceResponse response = fragment.getCartPriceResponse();

        fragment.getCartPriceRequestBody().setCartReference(null);
        response.reset();
        // clear products
        fragment.getCartPriceRequestBody().getCart().getProducts().clear();
        fragment.getCartPriceRequestBody().getCart().clearData();

        response.getSummary().clear();

        fragment.refreshCartPrice();
    }
}
