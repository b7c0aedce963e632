/*
 * Backend contract: TrackingManager calls startSession after creating trackers, then the track
 * calls, and endSession when the last tracking id is released.
 */
package de.talnolor.tracking;

import android.app.Activity;

import java.util.Map;

interface UsageTracker {

    void startSession();

    void trackScreen(Activity activity, String screen, Map<String, String> params);

    void trackEvent(String key, Map<String, String> params);

    void trackEventWithPrefix(String prefix, String id, Map<String, String> params);

    void endSession();
}
