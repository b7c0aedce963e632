/*
 * A favourite kept in memory. The product id and values are fixed when it is built, and only the
 * name can be changed.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.JsonObject;

/**
 * A product kept as a favourite, under a name of the customer's, with the field values entered when
 * it was kept.
 */
public class FavoriteProduct {
    private final int productId;
    private String name;
    private final JsonObject values;

    public FavoriteProduct(int productId, String name, JsonObject values) {
        this.productId = productId;
        this.name = name;
        this.values = values;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonObject getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Returns only the name, so anything that shows the object as text shows the customer's
        // chosen name.
        return name;
    }
}
