/*
 * Subclasses supply type and speed. toString prints both, for example "type: pulse speed: 2".
 */
package de.rendavia.mticket.model.ticket;

/**
 * An animation of the ticket display.
 */
public abstract class Animation {

    public abstract String getType();

    public abstract int getSpeed();

    @Override
    public String toString() {
        return "type: " + getType() + " speed: " + getSpeed();
    }
}
