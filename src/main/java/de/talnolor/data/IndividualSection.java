/*
 * A walking section that may carry its path as a list of points.
 */
package de.talnolor.data;

import java.util.List;

/**
 * A walk between two stops, with the path walked.
 */
public class IndividualSection extends Section {
    private Polyline polyline;

    public boolean hasPolyline() {
        // False when the server sent no path; getPolyline then returns null.
        return polyline != null;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public static class Polyline {
        private List<GeoPoint> points;

        public List<GeoPoint> getPoints() {
            return points;
        }
    }
}
