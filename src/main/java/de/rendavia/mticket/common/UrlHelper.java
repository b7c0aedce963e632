/*
 * Makes manifest URLs absolute: null or absolute URLs pass through unchanged, and relative ones
 * are joined to the active backend's server URL.
 */
package de.rendavia.mticket.common;

import android.net.Uri;

import de.rendavia.mticket.backend.BackendHelper;

public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * Resolves a URL that the manifest gives relative to the shop server.
     */
    public static String resolveUrl(String url) {
        if (url == null || Uri.parse(url).isAbsolute()) {
            return url;
        }
        String base = BackendHelper.getActiveBackend().getServerUrl();
        // Strips trailing slashes from the base and leading slashes from the path, then joins them
        // with one slash; e.g. "srv//" and "/img/a.png" give "srv/img/a.png".
        return base.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }
}
