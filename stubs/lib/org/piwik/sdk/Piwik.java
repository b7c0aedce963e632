package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Piwik Android SDK, under the names that the app's PiwikUsageTracker calls.
 * Piwik is the SDK's entry: it makes trackers for a tracking URL and site.
 */
public class Piwik {

    private static Piwik instance;

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik();
        }
        return instance;
    }

    public Tracker newTracker(String url, int siteId) throws MalformedURLException {
        return new Tracker(new URL(url), siteId);
    }
}
