/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package de.rendavia.mticket;

public interface TicketStateListener
{
}
