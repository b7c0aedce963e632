/*
 * Handles the answer to a search for places near a location fix. It ends the field's loading state
 * and offers the found places as suggestions. Only when the field holds no place yet does it set
 * the first place as the field's value.
 */
package de.rendavia.mticket.view.inputfield;

import android.location.Location;

import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The places near a location fix: suggestions for the picker, and the nearest one as the field's
 * value while it has none.
 */
final class GeoLocationCallback implements ServiceCallback<List<BaseLocation>> {
    private final LocationField field;

    GeoLocationCallback(LocationField field, Location location) {
        this.field = field;
    }

    @Override
    public void onAuthRequired() {
        field.setLoadingState(0);
    }

    @Override
    public void onRequestResult(ServiceResult<List<BaseLocation>> result) {
        // Loading ends first so that the field leaves its loading state even when no place came
        // back.
        field.setLoadingState(0);
        List<BaseLocation> places = result.getData();
        if (places == null || places.isEmpty()) {
            return;
        }
        field.setAutoCompleteLocations(places);
        if (field.getLocations() == null || field.getLocations().isEmpty()) {
            // The copy detaches the value from the result list: with three places and an empty
            // field, the value becomes the first place alone.
            field.setLocations(new ArrayList<>(places.subList(0, 1)));
        }
    }
}
