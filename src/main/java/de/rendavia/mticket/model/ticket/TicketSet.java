package de.rendavia.mticket.model.ticket;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TicketSet {

    /**
     * A message about the tickets of this set.
     */
    private String message;
    /**
     * May be null. Callers go through getTickets, which never returns null.
     */
    private Map<String, Ticket> tickets;

    public final String getMessage() {
        return message;
    }

    /**
     * Checks whether this ticketset contains a non empty message string
     *
     * @return true if the message is set
     */
    public final boolean hasMessage() {
        return message != null && TextUtils.isGraphic(message);
    }

    /**
     * Never null. Absence yields an empty immutable map.
     */
    public final Map<String, Ticket> getTickets() {
        if (this.tickets == null) {
            return Collections.emptyMap();
        }
        return this.tickets;
    }

    /**
     * Returns a new list, so changes to it do not affect the set. Order follows the map's key
     * iteration.
     */
    public final List<String> getTicketIds() {
        final List<String> ids = new ArrayList<String>();
        if (this.hasTickets()) {
            ids.addAll(this.tickets.keySet());
        }
        return ids;
    }

    public final boolean hasTickets() {
        return this.tickets != null && this.tickets.size() > 0;
    }
}
