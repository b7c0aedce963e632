/*
 * Input field holding one or more locations, chosen through a LocationPickerFragment or an
 * external picker result and stored as BaseLocation objects. Values arrive as JSON, either one
 * object or a list, are shown as newline-joined display names, and are written back as one object
 * or, for a field named "via", as a list. While the field is active it listens for device
 * positions, reverse-geocodes each one through a RequestTask against the geo_url parameter and
 * mirrors the last position and search state into an open picker. State 1 means searching and
 * shows the progress bar; stopLocationUpdates resets it to 0.
 */
package de.rendavia.mticket.view.inputfield;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.LocationConverter;
import de.rendavia.mticket.MobileShopLocation;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UrlHelper;
import de.rendavia.mticket.fragment.location.LocationPickerFragment;
import de.rendavia.mticket.fragment.product.json.ProductJson;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.persistence.event.CachedEvent;
import de.rendavia.mticket.persistence.event.EventCache;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.geo.GeoCodeRequest;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefsHelper;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.holder.DefaultFieldViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.RequestTask;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view representing a Location field
 */
public class LocationField extends BaseInputField implements LocationListener {

    private static final String logTag = "LocationField";
    /**
     * Current value; null or empty counts as empty in isEmpty, and writeValue then writes nothing.
     */
    List<BaseLocation> locations;
    /**
     * Latest autocomplete suggestions, copied into each newly opened picker.
     */
    List<BaseLocation> autoCompleteLocations = null;
    private View progressBar;
    /* location updates */
    private AsyncTask<?, ?, ?> geoTask;
    /**
     * Saved and restored with the instance state under a key scoped to this class.
     */
    private boolean requestedPermission = false;
    /* search status */
    private int state = 0;
    private Location lastLocation = null;
    private Runnable tickRunnable = new LocationTickRunnable(this);

    public LocationField(final FieldHost host) {
        super(host);
        // The required-field message is replaced with a location-specific one, and
        // LocationFieldValidator is appended after the existing validators.
        final int requiredIndex = getValidators().indexOfType(RequiredValidator.class);

        if (requiredIndex >= 0) {
            getValidators().get(requiredIndex).setErrorMessage(getContext().getString(R.string.validator_location));
        }

        getValidators().add(new LocationFieldValidator(this, this));
    }

    @Override
    protected final FieldViewHolder createViewHolder(final LayoutInflater inflater,
                                                     final FieldDescription model) {
        final DefaultFieldViewHolder view = new DefaultFieldViewHolder((ViewGroup) inflater.inflate(
                R.layout.tickeos_layoutfield_default, getContainer(), false));
        view.setLabel(model.getLabel());
        // The progress bar is looked up here and the stored state re-applied, because the view
        // holder may be created after a search has already started.
        this.progressBar = view.getView().findViewById(R.id.tickeos_progressbar);
        this.setLoadingState(this.state);
        return view;
    }

    @Override
    public final void restoreState(Bundle saveInstanceState) {
        super.restoreState(saveInstanceState);
        // A missing key reads as false.
        this.requestedPermission = saveInstanceState.getBoolean(stateKey(LocationField.class, "REQ_PERMISSION"));
    }

    @Override
    public final void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean(stateKey(LocationField.class, "REQ_PERMISSION"), this.requestedPermission);
    }

    @Override
    public final void onFieldClicked(final FieldViewHolder view) {
        BackendHelper.getBackend();
        Backend.prepareLocationSearch();
        String geoCodeUrl = "";
        String lastAddress = null;

        // The picker is prefilled with the display name of the last stored location.
        if (this.locations != null && this.locations.size() > 0) {
            lastAddress = this.locations.get(this.locations.size() - 1).getDisplayName();
        }

        ArrayList<BaseLocation> locationList = null;

        if (this.locations != null) {
            // The picker gets its own list, so its edits do not change this.locations until a
            // result comes back.
            locationList = new ArrayList<>(this.locations);
        }

        // Without an autocomplete_url parameter the picker receives an empty URL.
        if (this.hasJsonKey("autocomplete_url")) {
            geoCodeUrl = UrlHelper.resolveUrl(getFieldDescription().getParameters().get("autocomplete_url").getAsString());
        }

        final LocationPickerFragment dialog = new LocationPickerFragment(geoCodeUrl,
                lastAddress, locationList, getFieldDescription().getLabel());

        // Only a field named "via" takes a max count, and only when that parameter is a JSON
        // primitive.
        if ("via".equals(getFieldDescription().getName())) {
            final JsonElement maxLocations = getFieldDescription().getParameters().get("max");

            if (maxLocations instanceof JsonPrimitive) {
                dialog.setMaxLocations(maxLocations.getAsInt());
            }
        }

        // The picker shows its searching indicator while geocoding runs (state 1).
        dialog.setSearching(this.state == 1);
        dialog.setLocation(this.lastLocation);

        // Request code 10 routes the picker's result back to onActivityResult.
        dialog.setTargetFragment(getContainer().getController().getFragment(), 10);

        if (autoCompleteLocations != null) {
            dialog.setSuggestions(new ArrayList<>(this.autoCompleteLocations));
        }

        this.showFragment(dialog, LocationPickerFragment.TAG);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T findFieldFragment(final String key) {
        final BaseFragment f = getContainer().getController().getFragment();

        if (f == null) {
            return null;
        }

        final FragmentManager fm = f.getFragmentManager();

        if (fm == null) {
            return null;
        }

        return (T) fm.findFragmentByTag("field:" + getContainer().getController().getProduct().getIdentifier() + "/" +
                getFieldDescription().getType() + "/" + getFieldDescription().getName() + "/" + key);
    }

    @Override
    public final void writeValue(final JsonObject data, final boolean draft,
                                 final boolean update) {
        if (this.locations != null && this.locations.size() > 0) {
            // A "via" field writes its whole list; any other field writes only the first location.
            if (this.getFieldName().equals("via")) {
                putValue(data, JsonUtil.getGson().toJsonTree(this.locations));
            } else {
                putValue(data, JsonUtil.getGson().toJsonTree(this.locations.get(0)));
            }
        }
    }

    @Override
    public final void setValue(final String data) {
        // Null and "{}" leave the current locations and text untouched; malformed JSON sets
        // locations to null and passes null text on.
        if (data != null && !data.equals("{}")) {
            try {
                this.locations = parseLocations(new JsonParser().parse(data));
            } catch (JsonParseException e) {
                LogCat.stackTrace(logTag, e);
                this.locations = null;
            }

            super.setValue(joinEntries(this.locations));
        }

        // The progress bar is refreshed even when no value was applied.
        this.setLoadingState(this.state);
    }

    @Override
    public final void setValue(JsonElement element) {
        final List<BaseLocation> oneOrManyLocations = parseLocations(element);

        this.setText(joinEntries(oneOrManyLocations));
        this.locations = oneOrManyLocations;
    }

    /**
     * Joins display names with newlines, so two stops A and B give "A\nB"; null or empty input
     * gives null rather than an empty string.
     */
    private static String joinEntries(final List<BaseLocation> locations) {
        if (locations == null || locations.size() <= 0) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        int i = 0;

        for (final BaseLocation location : locations) {
            if (i > 0) {
                builder.append("\n");
            }

            builder.append(location.getDisplayName());
            i++;
        }

        return builder.toString();
    }

    @Override
    public final void onActivated() {
        super.onActivated();
        // The geolocation preference counts as true when it has never been set.
        final boolean configuredUploadLocations = SharedPrefsHelper.getBoolean(getContext(),
                MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        if (configuredUploadLocations) {
            BackendHelper.getBackend();
            Backend.enableGeolocation();
        }
        // Any running location updates end whenever the field is activated; the tick starts them
        // anew when geolocation is configured.
        stopLocationUpdates();
        if (configuredUploadLocations) {
            getContainer().post(tickRunnable);
        }
    }

    @Override
    public final void onDeactivated() {
        stopLocationUpdates();
        super.onDeactivated();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                       final Intent data) {
        // 10 is the LocationPickerFragment request set in onFieldClicked; both RESULT_OK and 1
        // carry a location list.
        if (requestCode == 10) {
            if (resultCode != Activity.RESULT_OK && resultCode != 1) {
                return;
            }

            this.setLocations(data
                    .<BaseLocation>getParcelableArrayListExtra(LocationPickerFragment.EXTRA_LOCATIONS));
        } else if (requestCode == 11) {
            MobileShopLocation pickedLocation = null;
            Throwable error = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    pickedLocation = data
                            .getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION");
                    if (pickedLocation != null) {
                        this.setLocations(Collections.singletonList(
                                LocationConverter.convertMobileShopLocationToBaseLocation(pickedLocation)));
                    } else {
                        this.setLocations(null);
                    }
                }
            } catch (final Throwable t) {
                error = t;
                // Rethrown after it is recorded, so the failure still propagates once the finally
                // block has logged it.
                throw t;
            } finally {
                // the picker result is always recorded, including failures
                final EventCache cache = TickeosSdk.getCache();
                if (cache != null) {
                    final JsonObject eventData = new JsonObject();
                    // The event stores the picked location as product data (null when none was
                    // picked or on failure) and whether the result was RESULT_OK.
                    eventData.add("productData", ProductJson.getGson().toJsonTree(pickedLocation));
                    cache.insert(new CachedEvent(4, "locationPicker",
                            eventData, new JsonPrimitive(resultCode == Activity.RESULT_OK),
                            error));
                    cache.flush();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final boolean hasJsonKey(final String key) {
        return getFieldDescription().getParameters().has(key);
    }

    /**
     * Replaces the value as a whole; null clears both the list and the displayed text.
     */
    public final void setLocations(final List<BaseLocation> locations) {
        this.locations = locations;
        this.setText(joinEntries(locations));
        this.setLoadingState(this.state);
    }

    public final List<BaseLocation> getLocations() {
        return this.locations;
    }

    /**
     * Keeps the position for pickers opened later and pushes it into one already showing.
     */
    private void setLocation(final Location location) {
        this.lastLocation = location;

        final LocationPickerFragment dialog = this
                .findFieldFragment("LOCATION");

        if (dialog != null) {
            dialog.setLocation(location);
        }
    }

    public final void setLoadingState(final int state) {
        this.state = state;

        // Visible only while searching and the field is enabled; before a view holder exists, only
        // the state is stored.
        if (this.progressBar != null) {
            this.progressBar
                    .setVisibility(this.state == 1 && !this.isDisabled() ? View.VISIBLE
                            : View.GONE);
        }
    }

    final void stopLocationUpdates() {
        final PackageManager manager = getContext().getPackageManager();
        final String packageName = getContext().getPackageName();
        // Without either permission no listener is removed, but a pending geocoding task is still
        // cancelled and the state reset to 0.
        final boolean hasFinePermission = manager.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, packageName)
                == PackageManager.PERMISSION_GRANTED;
        final boolean hasCoarsePermission = manager.checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, packageName)
                == PackageManager.PERMISSION_GRANTED;

        if (hasFinePermission || hasCoarsePermission) {
            ((LocationManager) getContext()
                    .getSystemService(Context.LOCATION_SERVICE))
                    .removeUpdates(this);
        }

        if (this.geoTask != null) {
            this.geoTask.cancel(true);
            this.geoTask = null;
        }

        this.setLoadingState(0);
    }

    @Override
    public void onLocationChanged(final Location location) {
        this.setLocation(location);

        this.setLocation(location);
        // State 1 is set before the request is built, so the picker and progress bar show
        // searching; every failure path below resets it to 0.
        this.setLoadingState(1);

        if (this.getFieldDescription().getParameters().has("geo_url")) {
            GeoCodeRequest req;

            try {
                final String geoCodeUrl;

                if (this.hasJsonKey("geo_url")) {
                    geoCodeUrl = UrlHelper
                            .resolveUrl(this.getFieldDescription()
                                    .getParameters().get("geo_url").getAsString());
                } else {
                    geoCodeUrl = "";
                }

                // A failure while building the request is logged and ends the search without
                // starting a task.
                req = GeoCodeRequest.create(this.getContext(), geoCodeUrl, location);
            } catch (final Exception e) {
                LogCat.stackTrace(logTag, "handleMyLocationUpdate", e);
                this.setLoadingState(0);
                return;
            }

            final GeoLocationCallback callback = new GeoLocationCallback(this, location);

            // A newer position supersedes any geocoding that is still running.
            if (this.geoTask != null) {
                this.geoTask.cancel(true);
                this.geoTask = null;
            }

            final RequestTask task = new RequestTask<>(this.getContext(), callback);

            this.geoTask = task;
            task.execute(new BaseRequest[]{req});
        } else {
            // Without a geo_url parameter no geocoding happens and the search state returns to 0.
            LogCat.e(logTag, "handleMyLocationUpdate: geo_url == null");
            this.setLoadingState(0);
        }
    }

    /**
     * Stores suggestions for later pickers; an open picker is updated and its searching indicator
     * ended only when autocomplete_url is configured.
     */
    void setAutoCompleteLocations(final List<BaseLocation> locations) {
        this.autoCompleteLocations = locations;

        if (this.hasJsonKey("autocomplete_url")) {
            final LocationPickerFragment dialog = this.findFieldFragment("LOCATION");

            if (dialog != null) {
                dialog.setSuggestions(new ArrayList<>(locations));
                dialog.setSearching(false);
            }
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
        // Not required to react here.
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // Not required to react here.
    }

    @Override
    public void onStatusChanged(final String provider, final int status,
                                final Bundle extras) {
        // Not required to react here
    }

    @Override
    public final boolean isEmpty(final boolean editable) {
        // Empty when the base field is empty or no location is held, whatever text is shown.
        return super.isEmpty(editable) || this.locations == null
                || this.locations.size() <= 0;
    }

    @Nullable
    private static List<BaseLocation> parseLocations(final JsonElement raw) {
        try {
            final BaseLocation returnedLocation = JsonUtil.getGson()
                    .fromJson(raw, BaseLocation.class);

            return returnedLocation == null ? null
                    : Collections.singletonList(returnedLocation);
        } catch (final JsonParseException e) {
            try {
                return JsonUtil.getGson()
                        .fromJson(raw, BaseLocation.LIST_TYPE);
            } catch (final JsonParseException inner) {
                LogCat.stackTrace(logTag, inner);
            }

            return null;
        }
    }
}
