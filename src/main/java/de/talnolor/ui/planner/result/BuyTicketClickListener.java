/*
 * Click handler that opens the quick tariff action of the owning details screen's current
 * connection, going through the tariff link resolver and the app context's navigator.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.tariff.TariffLinkResolver;

/**
 * Opens the link of the connection's whole tariff.
 */
class BuyTicketClickListener implements View.OnClickListener {
    final ConnectionDetailsScreen owner;

    BuyTicketClickListener(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // This needs setConnection to have run on the owner, because tariffData is only assigned
        // there.
        TariffLinkResolver.openTariffLink(owner.getContext(), owner.tariffData.model.getQuickAction(),
                owner.talnolorContext.getNavigator(), owner.talnolorContext);
    }
}
