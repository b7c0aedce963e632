/*
 * Static helpers that narrow a list of form groups. Each returns a new list in input order and
 * leaves the input list untouched.
 */
package de.rendavia.mticket.view;

import de.rendavia.mticket.model.field.FieldGroup;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.PriceInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the form sections that apply to the chosen payment.
 */
public final class SectionFilter {
    private SectionFilter() {
    }

    /**
     * A section that names payment types is kept only for a payment of one of them.
     */
    public static List<FieldGroup> filterByPayment(List<FieldGroup> sections, PaymentMethod payment) {
        List<FieldGroup> kept = new ArrayList<>();
        for (FieldGroup section : sections) {
            // A group with no payment types always stays. A group with types stays only if a
            // payment is given and its type is listed, so a null payment keeps just the
            // unrestricted groups. Example: groups typed [] and [A] with a payment of type B keep
            // only the first.
            if (section.getPaymentTypes().isEmpty() || payment != null && section.getPaymentTypes().contains(payment.getType())) {
                kept.add(section);
            }
        }
        return kept;
    }

    /**
     * When the payment's own price is zero, the sections that need a price to pay are dropped.
     */
    public static List<FieldGroup> filterByPrice(List<FieldGroup> sections, PriceInfo price) {
        List<FieldGroup> kept = new ArrayList<>();
        for (FieldGroup section : sections) {
            // A group is dropped only when it requires a price and the price exists, has an
            // amount, and that amount is zero by compareTo, so 0.00 also counts as zero. A missing
            // price or amount keeps every group.
            if (!section.requiresPrice() || price == null || !price.hasAmount() || price.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                kept.add(section);
            }
        }
        return kept;
    }
}
