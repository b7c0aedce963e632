/*
 * Holds an optional amount. Null means there is none, so check hasAmount before using getAmount.
 */
package de.rendavia.mticket.model.payment;

import java.math.BigDecimal;

/**
 * An amount to pay, e.g. a payment method's own price for the cart.
 */
public class PriceInfo {
    private BigDecimal amount;

    public boolean hasAmount() {
        return amount != null;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
