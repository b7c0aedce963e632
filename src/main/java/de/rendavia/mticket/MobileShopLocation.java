/*
 * Immutable parcelable value holding a location's id, name and coordinates. The constructor sets
 * all four fields and the getters only read them, so an instance never changes after it is
 * created.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.JsonParcelable;

/**
 * A location as the library's own location picker hands it back (extra
 * "de.rendavia.mticket.TickeosLibrary.LOCATION").
 */
public class MobileShopLocation extends JsonParcelable {
    /**
     * Parcelable creator built by the inherited creator helper for this class; Android needs it to
     * rebuild instances from a Parcel.
     */
    public static final Creator<MobileShopLocation> CREATOR = creator(MobileShopLocation.class);

    private String id;
    private String name;
    private double latitude;
    private double longitude;

    public MobileShopLocation(String id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
