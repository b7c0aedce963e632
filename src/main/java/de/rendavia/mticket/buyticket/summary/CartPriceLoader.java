/*
 * Request task for the cart price on the summary screen. Errors go through the handler's
 * handleRequestError. A result reaches onCartPriceLoaded only while the fragment is still added,
 * so a screen closed during the request is not updated. onFinished dismisses the progress dialog
 * whether or not the fragment is still added.
 */
package de.rendavia.mticket.buyticket.summary;

import android.content.Context;

import de.rendavia.mticket.RequestErrorHandler;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.cart.CartPriceResponse;

/**
 * Prices the summary's cart: the price goes to the summary, errors to the error handler; the
 * progress dialog ends either way.
 */
final class CartPriceLoader extends RequestTask<CartPriceResponse> {
    final BuyTicketResultFragment fragment;

    CartPriceLoader(BuyTicketResultFragment fragment, Context context, TickeosActivity activity, RequestErrorHandler errorHandler) {
        super(context, activity, errorHandler::handleRequestError);
        this.fragment = fragment;
    }

    @Override
    protected void onResult(CartPriceResponse response) {
        if (fragment.isAdded()) {
            fragment.onCartPriceLoaded(response);
        }
    }

    @Override
    protected void onFinished() {
        // Checked because the dialog may never have been created or may already be closed.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
