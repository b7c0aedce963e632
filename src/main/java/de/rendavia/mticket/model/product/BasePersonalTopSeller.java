/*
 * Gson model of a top seller entry: an entry id and a separate product identifier, both 0 when the
 * JSON omits them, plus a name and description.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.BaseModel;

/**
 * A top seller of the manifest: a product that the customer (or, anonymous, everybody) bought most.
 */
public class BasePersonalTopSeller extends BaseModel {
    private int id;
    private int product_identifier;
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public int getProductIdentifier() {
        return product_identifier;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
