package de.rendavia.mticket.model.parameter;

import java.util.LinkedHashMap;

/**
 * The named parameters of a ticket, such as its zones.
 */
public class TicketParameters extends LinkedHashMap<String, String> {
}
