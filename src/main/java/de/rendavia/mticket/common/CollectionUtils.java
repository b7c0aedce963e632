/*
 * Turns an array into a mutable ArrayList copy; unlike the bare Arrays.asList view, the result
 * allows add and remove and does not write through to the array.
 */
package de.rendavia.mticket.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> toList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
