/*
 * Static check of whether a given string can be opened by some app on the device.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Questions about the other apps on the device.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * True if an app is installed under the name or an app can show the link.
     */
    public static boolean canOpen(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        // The same string is tried first as a package name with a launch intent, then as a URI for
        // a VIEW activity, and either match returns true; MATCH_DEFAULT_ONLY counts only
        // activities that accept the default category.
        return pm.getLaunchIntentForPackage(url) != null
                || pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
