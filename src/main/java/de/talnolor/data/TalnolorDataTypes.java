/*
 * Groups the enum that tells which ticketing library sells a ticket.
 */
package de.talnolor.data;

/**
 * Type constants of the app's data.
 */
public class TalnolorDataTypes {

    public enum TicketingLibraryType {
        EOS,
        LIB
    }
}
