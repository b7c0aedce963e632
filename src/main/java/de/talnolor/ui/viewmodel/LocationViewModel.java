/*
 * Wraps a location for display and allows a resolved location to replace it later; getName and
 * getDescription read whichever location is current, so it must not be null.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;

import de.talnolor.android.avv.R;
import de.talnolor.data.Location;

/**
 * What a {@link de.talnolor.ui.view.LocationView} shows of a location; the location may be
 * replaced by a resolved one.
 */
public class LocationViewModel {
    private final Context context;
    private Location location;

    public LocationViewModel(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getName() {
        return location.getName();
    }

    /**
     * The tariff zone, once known.
     */
    public String getDescription() {
        // Without a zone the result is an empty string, not null; with one, the zone is inserted
        // into the haf_location_zone text.
        return location.getZone() == null ? "" : context.getString(R.string.haf_location_zone, location.getZone());
    }
}
