/*
 * Builds a form body with Uri.Builder, which percent-encodes keys and values and joins the pairs
 * with "&" in the map's iteration order.
 */
package de.rendavia.mticket.common;

import android.net.Uri;

import java.util.Map;

public final class UrlEncoder {
    private UrlEncoder() {
    }

    /**
     * Encodes the parameters as an application/x-www-form-urlencoded body.
     */
    public static String encode(Map<String, String> parameters) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        String query = builder.build().getEncodedQuery();
        // An empty map builds no query at all, so null is turned into an empty body.
        return query == null ? "" : query;
    }
}
