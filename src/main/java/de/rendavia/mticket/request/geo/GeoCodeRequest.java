/*
 * Builds GET requests for a geocoding URL given in full, which replaces the shop server URL when
 * BaseRequest resolves it. The reply is parsed as a list of locations.
 */
package de.rendavia.mticket.request.geo;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.BaseRequest;

import java.util.List;

/**
 * Asks the geocoding service for the places nearest to a position (nearest first), or for the
 * places whose name contains a text.
 */
public class GeoCodeRequest extends BaseRequest<List<BaseLocation>> {
    private GeoCodeRequest(Context context, String url) {
        super(context, "GET", url, null, BaseLocation.LIST_TYPE);
    }

    public static GeoCodeRequest create(Context context, String url, Location location) {
        if (url.isEmpty()) {
            throw new IllegalArgumentException("no geocoding url");
        }
        // Coordinates are appended as lat and lon query parameters in Java's default double
        // format, for example lat=52.52&lon=13.405.
        return new GeoCodeRequest(context, Uri.parse(url).buildUpon()
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(location.getLongitude())).build().toString());
    }

    public static GeoCodeRequest search(Context context, String url, String text) {
        // The text is percent-encoded by the Uri builder; unlike create, this method does not
        // reject an empty url.
        return new GeoCodeRequest(context, Uri.parse(url).buildUpon().appendQueryParameter("q", text).build().toString());
    }
}
