package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;

import java.math.BigDecimal;

/**
 * A product in the cart with the values of its fields; the summary's copy also has its name and price.
 */
public class CartProduct extends BaseModel {
    private Integer id;
    private JsonObject values;
    private String name;
    private BigDecimal price;

    public CartProduct(int id, JsonObject values) {
        this.id = id;
        this.values = values;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
