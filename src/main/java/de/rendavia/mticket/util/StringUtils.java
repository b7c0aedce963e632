/*
 * String checks in which null counts as empty and " " counts as not empty.
 */
package de.rendavia.mticket.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
