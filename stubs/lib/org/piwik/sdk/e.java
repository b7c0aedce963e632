package org.piwik.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Piwik tracking request under construction; {@link #a(i)} queues it on a tracker.
 */
public class e {

    final Map<String, String> params = new LinkedHashMap<>();

    public void a(i tracker) {
        tracker.b(params);
    }
}
