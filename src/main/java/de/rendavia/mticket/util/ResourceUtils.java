/*
 * Looks up resources by name in the package that holds the app's own resources, and reads the
 * configuration's locale.
 */
package de.rendavia.mticket.util;

import android.content.res.Resources;

import de.tickeos.mobile.android.R;

import java.util.Locale;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * The app's resource of that name and type, 0 if there is none.
     */
    public static int getIdentifier(Resources res, String name, String type) {
        // The package is taken from R.string.error, so names resolve in the package that owns that
        // resource.
        return res.getIdentifier(name, type, res.getResourcePackageName(R.string.error));
    }

    public static Locale getLocale(Resources res) {
        return res.getConfiguration().locale;
    }
}
