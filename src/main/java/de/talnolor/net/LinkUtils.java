/*
 * Turns a server-relative link into a full URL. Links that already have a scheme pass through
 * unchanged.
 */
package de.talnolor.net;

import android.content.Context;
import android.net.Uri;

import de.talnolor.app.AppConfig;

/**
 * Links of the server data.
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /**
     * A link without scheme is a path on the timetable server (setting TIMETABLE_URL).
     */
    public static String createUrl(Context context, String url) {
        if (Uri.parse(url).getScheme() != null) {
            return url;
        }
        // A slash is added only when missing: "info" and "/info" both give the base plus "/info".
        return AppConfig.getInstance().getString("TIMETABLE_URL", "http://127.0.0.1:18081") + (url.startsWith("/") ? "" : "/") + url;
    }
}
