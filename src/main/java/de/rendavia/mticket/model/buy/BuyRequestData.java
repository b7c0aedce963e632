/*
 * Request body of a purchase, serialised by Gson under the snake_case field names. The caller sets
 * the cart, the server's cart reference and the price. The voucher has no setter and only comes
 * from deserialised JSON.
 */
package de.rendavia.mticket.model.buy;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.cart.Cart;

import java.math.BigDecimal;

/**
 * The purchase: the summary form's values (its sections by name), the cart and the price shown.
 */
public class BuyRequestData extends BaseModel {
    private Cart cart;
    private String cart_reference;
    private BigDecimal price;
    private JsonObject voucher;
    private JsonObject payment_method;

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public void setCartReference(String cartReference) {
        this.cart_reference = cartReference;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * True when the deserialised JSON carried a voucher object.
     */
    public boolean hasVoucher() {
        return voucher != null;
    }

    public JsonObject getVoucher() {
        return voucher;
    }
}
