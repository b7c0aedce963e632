package de.rendavia.mticket.analytics;

/**
 * Stand-in for the PayPal Magnes risk component, in the place of the shop's wrapper of it: it
 * reports nothing, no GUID and no status.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void init() {
    }

    public static String getGuid() {
        return "";
    }

    public static void onActivityResumed() {
    }

    public static void onActivityPaused() {
    }

    public static void onActivityDestroyed() {
    }

    public static String getStatusText() {
        return "";
    }
}
