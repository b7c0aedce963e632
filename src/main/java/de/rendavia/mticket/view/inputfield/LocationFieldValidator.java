/*
 * Checks a location field's place count against its "max" parameter, with the error text taken
 * from the owning field's context.
 */
package de.rendavia.mticket.view.inputfield;

import de.rendavia.mticket.view.validator.Validator;

/**
 * A location field holds no more places than its parameter "max" allows.
 */
final class LocationFieldValidator extends Validator {
    private final LocationField field;

    LocationFieldValidator(LocationField owner, LocationField field) {
        super(owner.getContext().getString(de.tickeos.mobile.android.R.string.validator_location_max));
        this.field = field;
    }

    @Override
    public boolean isValid() {
        // Passes when there is no "max", no place list, or at most max places; with max 2, three
        // places fail.
        return !field.hasJsonKey("max") || field.getLocations() == null
                || field.getLocations().size() <= field.getFieldDescription().getParameters().get("max").getAsInt();
    }
}
