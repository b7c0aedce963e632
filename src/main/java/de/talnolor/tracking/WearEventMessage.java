/*
 * Carries an event key and its parameters; the tracker field is transient, so Java serialization,
 * and Gson by default, leave it out.
 */
package de.talnolor.tracking;

import java.util.Map;

/**
 * A tracking event as it is sent to the wearable.
 */
public class WearEventMessage {

    final transient WearUsageTracker tracker;
    final String key;
    final Map<String, String> params;

    WearEventMessage(WearUsageTracker tracker, String key, Map<String, String> params) {
        this.tracker = tracker;
        this.key = key;
        this.params = params;
    }
}
