/*
 * Posts the cart body to the price path with the auth type in the query; authType 2, for example,
 * gives cart/price?auth_type=2. The reply is parsed into CartPriceResponse.
 */
package de.rendavia.mticket.request.cart;

import android.content.Context;

import de.rendavia.mticket.model.cart.CartPriceRequestBody;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.request.BaseRequest;

/**
 * Prices the cart; authType 1 prices it for the logged-in customer, 2 for an anonymous one.
 */
public class CartPriceRequest extends BaseRequest<CartPriceResponse> {
    public CartPriceRequest(Context context, CartPriceRequestBody body, int authType) {
        super(context, "POST", "cart/price?auth_type=" + authType, body, CartPriceResponse.class);
    }
}
