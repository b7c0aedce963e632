/*
 * Builds a connection's tariff list model once, in the constructor, and answers the details
 * screen's tariff questions from it, along with the connection's external content. Every getter
 * reads that same model; none of them rebuilds it.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.app.AppContext;
import de.talnolor.data.Connection;
import de.talnolor.data.ExternalContent;
import de.talnolor.tariff.TariffGroup;
import de.talnolor.tariff.TariffListBuilder;
import de.talnolor.tariff.TariffListModel;

import java.util.List;

/**
 * The tariff part of a connection's details: the overview tariffs, whether there is more for the
 * tariff screen, the lowest fare, and the server's extra content.
 */
class DetailsTariffData {
    final TariffListModel model;
    private final Connection connection;

    DetailsTariffData(AppContext context, Connection connection) {
        this.connection = connection;
        // Built once per shown connection, since setConnection creates a new instance every time.
        this.model = new TariffListBuilder().buildTariffs(context, connection.getTariffData(), true, connection.getTariffCountryCode());
    }

    /**
     * The price of the first overview tariff, or null.
     */
    String getFareInfo() {
        // Only checks that a group exists, then takes the first entry of the first group, so that
        // group must not be empty.
        return hasTariffList() ? model.getGroups().get(0).getEntries().get(0).getPrice() : null;
    }

    boolean hasTariffList() {
        return !model.getGroups().isEmpty();
    }

    List<TariffGroup> getTariffList() {
        return model.getGroups();
    }

    boolean hasTariffOverview() {
        return model.hasDetailTariffs();
    }

    ExternalContent getExternalContent() {
        return connection.getExternalContent();
    }
}
