/*
 * Click handler that records a tracking event under the given key, then asks the owner's navigator
 * to show a tariff screen built from the owner's connection and request parameters.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.tariff.TariffFragment;
import de.talnolor.tracking.TrackingManager;

/**
 * Opens the tariff screen of the connection.
 */
class TariffOverviewClickListener implements View.OnClickListener {
    final ConnectionDetailsScreen owner;
    final String trackingKey;

    TariffOverviewClickListener(ConnectionDetailsScreen owner, String trackingKey) {
        this.owner = owner;
        this.trackingKey = trackingKey;
    }

    @Override
    public void onClick(View view) {
        // Tracking runs first, so the event is recorded even if showing the screen throws.
        TrackingManager.trackEvent(trackingKey);
        owner.talnolorContext.getNavigator().showScreen(
                new TariffFragment(owner.talnolorContext, owner, owner.connection, owner.requestParams), owner, 7);
    }
}
