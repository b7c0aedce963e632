/*
 * Holds a ticket's key, whether buying it needs a login, and the library that sells it, which is
 * what TicketingInfo asks for.
 */
package de.talnolor.data;

/**
 * A ticket of the tariff data, sold by a ticketing library.
 */
public class Ticket implements TicketingInfo {
    private String key;
    private boolean requiresLogin;
    private TalnolorDataTypes.TicketingLibraryType libraryType;

    public String getKey() {
        return key;
    }

    public boolean requiresLogin() {
        return requiresLogin;
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType getLibraryType() {
        return libraryType;
    }
}
