/*
 * Gson model of one cart line: a product id and its field values as a JSON object.
 */
package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;

/**
 * A product in the cart with the values of its fields.
 */
public class CartProduct extends BaseModel {
    private Integer id;
    private JsonObject values;

    /**
     * The int is boxed into the Integer field, so a product built here never has a null id. Only
     * deserialised JSON can leave it null.
     */
    public CartProduct(int id, JsonObject values) {
        this.id = id;
        this.values = values;
    }

    public Integer getId() {
        return id;
    }
}
