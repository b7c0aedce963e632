/*
 * Pairs a location with the arrival and departure times at it.
 */
package de.talnolor.data;

import java.util.Date;

/**
 * A location with the arrival and departure times there; at the ends of a section only one is set.
 */
public class Stop {
    /**
     * Its name gives the calendar dialog the event title and location.
     */
    private Location location;
    private Date arrival;
    private Date departure;

    public Location getLocation() {
        return location;
    }

    public Date getArrivalTime() {
        return arrival;
    }

    public Date getDepartureTime() {
        return departure;
    }
}
