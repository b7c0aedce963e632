package de.rendavia.mticket.secureticketing;

/**
 * Stand-in for the secure ticketing module: it reports that it is inactive.
 */
public final class SecureTicketing {
    private static final SecureTicketing INSTANCE = new SecureTicketing();

    private SecureTicketing() {
    }

    public static SecureTicketing getInstance() {
        return INSTANCE;
    }

    public static String getStatusText() {
        return "inactive";
    }
}
