/*
 * Copies the id, name, latitude and longitude of a MobileShopLocation into a new BaseLocation;
 * nothing else is carried over.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.location.BaseLocation;

public final class LocationConverter {
    private LocationConverter() {
    }

    public static BaseLocation convertMobileShopLocationToBaseLocation(MobileShopLocation location) {
        return new BaseLocation(location.getId(), location.getName(), location.getLatitude(), location.getLongitude());
    }
}
