/*
 * A location with id, name and coordinates. It travels in Parcels as JSON and can be parsed as a
 * list through LIST_TYPE.
 */
package de.rendavia.mticket.model.location;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.JsonParcelable;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A place (stop or address) that a location field holds.
 */
public class BaseLocation extends JsonParcelable {
    public static final Creator<BaseLocation> CREATOR = creator(BaseLocation.class);
    /**
     * Gson needs this captured generic type to parse a JSON array into a list of locations. The
     * anonymous subclass is what keeps the element type.
     */
    public static final Type LIST_TYPE = new TypeToken<List<BaseLocation>>() {
    }.getType();

    private String id;
    private String name;
    private double lat;
    private double lon;

    public BaseLocation(String id, String name, double lat, double lon) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * The name is returned exactly as given, with no formatting.
     */
    public String getDisplayName() {
        return name;
    }
}
