/*
 * Registers a location field for updates from every enabled provider, but only when fine location
 * permission is granted; without it, a run does nothing.
 */
package de.rendavia.mticket.view.inputfield;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Starts the location updates of a location field, when the app may locate.
 */
final class LocationTickRunnable implements Runnable {
    private final LocationField field;

    LocationTickRunnable(LocationField field) {
        this.field = field;
    }

    @Override
    public void run() {
        Context context = field.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                // The field itself is the listener, and updates come at most every 30000 ms and
                // after moves of at least 50 metres.
                manager.requestLocationUpdates(provider, 30000, 50, field);
            }
        }
    }
}
