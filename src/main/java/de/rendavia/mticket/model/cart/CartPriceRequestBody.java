/*
 * Price request body: the cart is created empty with the body and filled through getCart. The
 * server's cart reference is added once one exists.
 */
package de.rendavia.mticket.model.cart;

import de.rendavia.mticket.model.BaseModel;

public class CartPriceRequestBody extends BaseModel {
    private Cart cart = new Cart();
    private String cart_reference;

    public Cart getCart() {
        return cart;
    }

    public void setCartReference(String cartReference) {
        this.cart_reference = cartReference;
    }
}
