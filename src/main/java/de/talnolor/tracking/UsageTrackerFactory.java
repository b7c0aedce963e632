/*
 * Builds the app's list of usage trackers from AppConfig settings, adding each tracker only when
 * its setting is on.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.util.Log;

import de.talnolor.app.AppConfig;
import de.talnolor.app.config.tracking.TrackingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the trackers that the settings ask for: Piwik (TRACKING_PIWIK_URL, TRACKING_PIWIK_SITE_ID)
 * with the events of tracking.xml, and the wear forwarding (TRACKING_WEAR).
 */
class UsageTrackerFactory {

    /**
     * Returns Piwik first, then the wear tracker; the list is empty when neither setting is on.
     */
    static List<UsageTracker> createTrackers(Context context) {
        List<UsageTracker> trackers = new ArrayList<>();
        AppConfig config = AppConfig.getInstance();
        String url = config.getString("TRACKING_PIWIK_URL", null);
        if (url != null) {
            // Any failure in loading the tracking config or building Piwik is logged and skipped,
            // so the wear tracker is still made.
            try {
                // The site id is 1 when the setting is absent.
                trackers.add(new EventSinkUsageTracker(context, TrackingConfig.load(context),
                        new PiwikUsageTracker(context, url, config.getInt("TRACKING_PIWIK_SITE_ID", 1))));
            } catch (Exception e) {
                Log.e("TRACKING", "Piwik tracking not available", e);
            }
        }
        if (config.getBoolean("TRACKING_WEAR", false)) {
            trackers.add(new WearUsageTracker(context));
        }
        return trackers;
    }
}
