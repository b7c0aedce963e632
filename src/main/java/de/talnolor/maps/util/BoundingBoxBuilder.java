/*
 * Computes the minimum and maximum latitude and longitude over a set of points.
 */
package de.talnolor.maps.util;

import de.talnolor.data.GeoPoint;

/**
 * The smallest box around points.
 */
public class BoundingBoxBuilder {

    public BoundingBox fromPoints(GeoPoint... points) {
        BoundingBox box = new BoundingBox();
        for (GeoPoint p : points) {
            box.minLat = Math.min(box.minLat, p.getLatitude());
            box.maxLat = Math.max(box.maxLat, p.getLatitude());
            box.minLon = Math.min(box.minLon, p.getLongitude());
            box.maxLon = Math.max(box.maxLon, p.getLongitude());
        }
        return box;
    }

    public static class BoundingBox {
        public double minLat = Double.MAX_VALUE;
        public double minLon = Double.MAX_VALUE;
        /**
         * This is -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive value.
         * With no points the box stays inverted, with min above max.
         */
        public double maxLat = -Double.MAX_VALUE;
        public double maxLon = -Double.MAX_VALUE;
    }
}
