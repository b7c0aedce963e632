package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Piwik Android SDK, under the names that the app's
 * PiwikUsageTracker calls. b_2 is the SDK's entry: it makes trackers for a tracking URL and site.
 */
public class b_2 {

    private static b_2 instance;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public i a(String url, int siteId) throws MalformedURLException {
        return new i(new URL(url), siteId);
    }
}
