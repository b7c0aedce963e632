/*
 * Names the libraries that TicketingManager can mark as enabled.
 */
package de.talnolor.ticketing;

/**
 * The ticketing libraries the app can hand tickets to.
 */
public enum TicketingLibrary {
    LIB,
    EOS
}
