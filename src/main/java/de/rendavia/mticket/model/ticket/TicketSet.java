package de.rendavia.mticket.model.ticket;

import android.text.TextUtils;

import de.rendavia.mticket.callback.TicketInspection;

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
    private boolean success;
    private List<BaseTicketMeta> ticket_metas;
    private TicketInspection inspection;

    public final boolean isSuccessful() {
        return success;
    }

    public final List<BaseTicketMeta> getTicketMetas() {
        return ticket_metas == null ? new ArrayList<BaseTicketMeta>() : ticket_metas;
    }

    /**
     * @return the meta ids of the set's ticket metas
     */
    public final List<String> getTicketMetaIds() {
        final List<String> ids = new ArrayList<String>();
        for (final BaseTicketMeta meta : getTicketMetas()) {
            ids.add(meta.getMetaId());
        }
        return ids;
    }

    /**
     * @return the ticket inspection in progress, null if there is none
     */
    public final TicketInspection getInspection() {
        return inspection;
    }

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
