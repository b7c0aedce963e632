/*
 * ClockUtil calls this interface's refreshAll whenever it stores a new clock difference.
 */
package de.rendavia.mticket.common;

public interface ClockListener {
    /**
     * Called when the difference between the server's clock and the device's has changed.
     */
    void refreshAll();
}
