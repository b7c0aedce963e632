/*
 * Holds a latitude and a longitude; the constructor stores them without any range check.
 */
package de.talnolor.data;

/**
 * A point in WGS84 degrees.
 */
public class GeoPoint {
    private double lat;
    private double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }
}
