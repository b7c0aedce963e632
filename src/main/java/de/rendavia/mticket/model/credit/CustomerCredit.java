/*
 * Gson model of a customer credit. The amount stays the server's string and is not parsed into a
 * number. The product id is 0 when the JSON leaves it out.
 */
package de.rendavia.mticket.model.credit;

/**
 * A credit of the logged-in customer: an amount that buys the product it names.
 */
public class CustomerCredit {
    private int product_id;
    private String name;
    private String amount;
    private String description;

    public int getProductId() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
