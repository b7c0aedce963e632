/*
 * Plain holder with public fields for the buy flow's cart.
 */
package de.rendavia.mticket.model.cart;

import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

/**
 * The cart of the shop's buy flow, kept by the worker fragment: the price request, its last
 * answer, the auth type it was priced for, and the chosen payment.
 */
public class CartState {
    public CartPriceRequestBody request;
    public CartPriceResponse response;
    public MobileShopAuthType authType;
    public PaymentMethod payment;

    /**
     * Resets all four fields to null, so the next flow starts without a request, answer, auth type
     * or payment.
     */
    public void clear() {
        request = null;
        response = null;
        authType = null;
        payment = null;
    }
}
