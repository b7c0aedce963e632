/*
 * Formats an amount as a currency string in the device locale's style. A currency code, when
 * given, replaces the locale's own currency, and an unknown code makes Currency.getInstance throw.
 */
package de.rendavia.mticket.common;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(BigDecimal amount, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        if (currency != null) {
            format.setCurrency(Currency.getInstance(currency));
        }
        return format.format(amount);
    }
}
