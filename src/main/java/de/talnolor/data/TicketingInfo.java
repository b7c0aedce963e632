/*
 * Declares the one property that ticketing code reads from a ticket.
 */
package de.talnolor.data;

/**
 * What the ticketing libraries need of a ticket: the library that sells it.
 */
public interface TicketingInfo {

    TalnolorDataTypes.TicketingLibraryType getLibraryType();
}
