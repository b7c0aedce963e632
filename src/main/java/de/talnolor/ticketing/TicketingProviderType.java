/*
 * The kinds a LIB provider reports through getType; WEB is the browser shop.
 */
package de.talnolor.ticketing;

/**
 * The kinds of LIB ticketing providers.
 */
public enum TicketingProviderType {
    HANSECOM_HANDY_TICKET,
    BYTEMARK,
    WEB
}
