package de.rendavia.mticket.googlepay;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * Stand-in for the Google Pay wallet: it never yields payment or personalization data, so a
 * Google Pay purchase stays unpaid.
 */
public final class AppInitializer {
    private static boolean initialized;

    private AppInitializer() {
    }

    public static void initialize() {
        init();
    }

    public static void init() {
        initialized = true;
    }

    public static JsonElement getPaymentData() {
        return JsonNull.INSTANCE;
    }

    public static JsonElement getPersonalizationData() {
        return JsonNull.INSTANCE;
    }
}
