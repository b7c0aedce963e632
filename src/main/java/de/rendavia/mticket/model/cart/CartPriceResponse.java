/*
 * Gson result of pricing a cart. The reference names the server's cart for later requests, and the
 * flag marks a failed pricing.
 */
package de.rendavia.mticket.model.cart;

import de.rendavia.mticket.model.BaseModel;

/**
 * The priced cart: the server's reference for it and the summary.
 */
public class CartPriceResponse extends BaseModel {
    private String cart_reference;
    private boolean failed;
    private CartSummary summary;

    public String getCartReference() {
        return cart_reference;
    }

    public boolean isFailed() {
        return failed;
    }

    public CartSummary getSummary() {
        return summary;
    }

    /**
     * Forgets the server's cart, so that the next price request starts a new one.
     */
    public void reset() {
        cart_reference = null;
        // The failed flag is cleared together with the reference, so a stale failure does not
        // carry over to the new cart. The summary is kept.
        failed = false;
    }
}
