/*
 * Reads product voucher links. A link matches when its host equals the voucher id and it has
 * exactly two path segments. The voucher code is the last segment and the backend is the first.
 * Example: host v with path /b1/ABC gives code ABC and matches backend b1.
 */
package de.rendavia.mticket.common;

import android.net.Uri;

import java.util.List;

/**
 * Product voucher links have the form scheme://&lt;voucher id&gt;/&lt;backend id&gt;/&lt;voucher code&gt;.
 */
public final class UriUtil {
    private UriUtil() {
    }

    public static boolean isProductVoucherUri(Uri uri, String voucherId) {
        return voucherId.equals(uri.getHost()) && uri.getPathSegments().size() == 2;
    }

    public static String parseProductVoucher(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public static boolean matchesBackend(Uri uri, String backendId) {
        List<String> segments = uri.getPathSegments();
        return !segments.isEmpty() && segments.get(0).equals(backendId);
    }
}
