/*
 * Formats a price given in cents, optionally prefixed by the zones it covers.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.avv.R;

/**
 * The text of a fare: the price in euros, after the zones it is for.
 */
public final class FareFormatter {
    private FareFormatter() {
    }

    public static String format(Context context, int cents, String zone) {
        // Cents become euros as a double, so 280 is passed as 2.8 to the currency text; with a
        // null zone, that price is returned alone.
        String price = context.getString(R.string.haf_currency_EUR, cents / 100.0);
        return zone == null ? price : context.getString(R.string.haf_tariff_zone_price, zone, price);
    }
}
