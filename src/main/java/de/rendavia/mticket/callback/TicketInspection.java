package de.rendavia.mticket.callback;

/**
 * A ticket inspection in progress, as the inspection reader reports it.
 */
public class TicketInspection {
}
