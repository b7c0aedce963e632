/*
 * Holds one connection as read from the server's JSON; there are no setters, so the fields are set
 * only then. Its sections give the stops, its summary the line messages, and its tariff data and
 * country code the ticket information.
 */
package de.talnolor.data;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * A connection found by the timetable server: its sections, messages, tariff and extra content.
 */
public class Connection implements TariffSource {
    /**
     * Searches and the saved history match connections by this id, not by object identity.
     */
    private String id;
    private Date date;
    private Date arrival;
    private int duration;
    private int changes;
    /**
     * A LinkedList, so callers can take the first and last section directly, as the calendar
     * dialog does.
     */
    private LinkedList<Section> sections;
    private ConnectionSummary summary;
    private TariffData tariff;
    private String tariffCountryCode;
    private ExternalContent externalContent;

    public String getId() {
        return id;
    }

    /**
     * The departure time.
     */
    public Date getDate() {
        return date;
    }

    public Date getArrivalDate() {
        return arrival;
    }

    public int getDuration() {
        return duration;
    }

    public int getChanges() {
        return changes;
    }

    public LinkedList<Section> getSections() {
        return sections;
    }

    public ConnectionSummary getSummary() {
        return summary;
    }

    @Override
    public TariffData getTariffData() {
        return tariff;
    }

    @Override
    public List<String> getTariffNotes() {
        // Without tariff data this gives an empty list; otherwise it returns the tariff's own
        // notes list as it is.
        return tariff == null ? Collections.<String>emptyList() : tariff.getNotes();
    }

    public String getTariffCountryCode() {
        return tariffCountryCode;
    }

    public ExternalContent getExternalContent() {
        return externalContent;
    }
}
