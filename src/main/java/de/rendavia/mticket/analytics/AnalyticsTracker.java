package de.rendavia.mticket.analytics;

import java.util.UUID;

/**
 * Stand-in for the PayPal Magnes risk component (not available here): it collects no device data;
 * the GUID that payments send is a random one per shop session.
 */
public final class AnalyticsTracker {
    private static String guid;
    private static boolean resumed;

    private AnalyticsTracker() {
    }

    public static synchronized void init() {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getGuid() {
        init();
        return guid;
    }

    public static void onActivityResumed() {
        resumed = true;
    }

    public static void onActivityPaused() {
        resumed = false;
    }

    public static synchronized void onActivityDestroyed() {
        guid = null;
    }

    public static synchronized String getStatusText() {
        return guid == null ? "" : (resumed ? "active " : "paused ") + guid;
    }
}
