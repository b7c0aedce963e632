package de.rendavia.mticket.analytics;

/**
 * The shop's wrapper of the PayPal Magnes risk component. That SDK is not available here
 * (ExternalModules reports it missing), so the wrapper reports nothing: no GUID and no status.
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
