package de.talnolor.tracking;

import android.app.Activity;

import java.util.Map;

/**
 * Common contract for all tracking backends driven by TrackingManager.
 */
interface UsageTracker {

    void startSession();

    void trackScreen(Activity activity, String screen, Map<String, String> params);

    void trackEvent(String prefix, Map<String, String> params);

    void trackEventWithPrefix(String prefix, String param, Map<String, String> params);

    void endSession();
}
