/*
 * Base of the parts of a connection, holding the stop where the part starts and the stop where it
 * ends.
 */
package de.talnolor.data;

/**
 * A part of a connection: a ride on a journey or a walk.
 */
public abstract class Section {
    private Stop departure;
    private Stop arrival;

    public Stop getDeparture() {
        return departure;
    }

    public Stop getArrival() {
        return arrival;
    }
}
