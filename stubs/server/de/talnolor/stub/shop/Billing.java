package de.talnolor.stub.shop;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the shop's server stand-in.
 * Stand-in for the payment provider's billing: every payment is unpaid, unless a test itself marks
 * the cart paid with setPaid.
 */
public final class Billing {
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    private Billing() {
    }

    public static void setPaid(String cartReference) {
        paid.add(cartReference);
    }

    static boolean isPaid(String cartReference) {
        return paid.contains(cartReference);
    }
}
