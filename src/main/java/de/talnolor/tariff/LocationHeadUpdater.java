/*
 * Resolver callback that supplies the view model's location to resolve. Once the location is
 * resolved, it stores the result and refreshes the tariff screen's location head.
 */
package de.talnolor.tariff;

import de.talnolor.data.Location;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.utils.LocationResolver;

/**
 * Puts the resolved location into the tariff screen's location head.
 */
class LocationHeadUpdater implements LocationResolver.Callback {
    final TariffFragment fragment;
    final LocationViewModel viewModel;

    LocationHeadUpdater(TariffFragment fragment, LocationViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Location getLocation() {
        return viewModel.getLocation();
    }

    @Override
    public void onLocationResolved(Location location) {
        // Stored first, so the head sees the new location when the view model is set again.
        viewModel.setLocation(location);
        fragment.locationHead.setViewModel(viewModel);
    }
}
