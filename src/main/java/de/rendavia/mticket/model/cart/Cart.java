/*
 * Mutable cart sent for pricing and purchase. Products are changed in place through the list
 * getter, and the server's cart data and the voucher are attached or dropped separately.
 */
package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart that is priced and bought: its products, the data the server keeps for it, the voucher.
 */
public class Cart extends BaseModel {
    private ArrayList<CartProduct> products = new ArrayList<>();
    private JsonObject data;
    private JsonObject voucher;

    /**
     * Returns the live list, so callers add and remove products directly.
     */
    public List<CartProduct> getProducts() {
        return products;
    }

    /**
     * Drops the server data and the voucher but keeps the products, so the same products can be
     * priced afresh.
     */
    public void clearData() {
        data = null;
        voucher = null;
    }

    public void setCartData(JsonObject data) {
        this.data = data;
    }

    public void setVoucher(JsonObject voucher) {
        this.voucher = voucher;
    }
}
