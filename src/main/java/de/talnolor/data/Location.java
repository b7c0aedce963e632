/*
 * Holds a stop's id, name, zone, coordinates and tariff data; as a TariffSource it exposes the
 * tariff and its notes.
 */
package de.talnolor.data;

import java.util.Collections;
import java.util.List;

/**
 * A stop of the timetable, with its tariff zone.
 */
public class Location implements TariffSource {
    private String id;
    private String name;
    private String zone;
    private GeoPoint point;
    private TariffData tariff;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getZone() {
        return zone;
    }

    public GeoPoint getPoint() {
        return point;
    }

    @Override
    public TariffData getTariffData() {
        return tariff;
    }

    @Override
    public List<String> getTariffNotes() {
        // Gives an empty list when no tariff came with the stop, else the tariff's own notes list.
        return tariff == null ? Collections.<String>emptyList() : tariff.getNotes();
    }
}
