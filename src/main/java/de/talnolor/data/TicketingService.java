package de.talnolor.data;

/**
 * What TicketingLibraryFactory makes for a ticket: a ticketing library's bridge, such as EosTicketing.
 */
public interface TicketingService {
}
