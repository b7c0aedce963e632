/*
 * Swaps the connection's layer on the map. It removes the previous layer stored on the owner, adds
 * the new connection, stores the new layer and shows it.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.data.Connection;
import de.talnolor.maps.screen.BasicMapScreen;

class ShowMapRunnable implements Runnable {
    final Connection connection;
    final ConnectionDetailsScreen owner;
    final BasicMapScreen mapScreen;

    ShowMapRunnable(ConnectionDetailsScreen owner, BasicMapScreen mapScreen, Connection connection) {
        this.owner = owner;
        this.mapScreen = mapScreen;
        this.connection = connection;
    }

    @Override
    public void run() {
        // The owner's field holds the last layer added here, so removing it first keeps at most
        // one such layer on the map.
        if (owner.mapLayer != null) {
            mapScreen.removeLayer(owner.mapLayer);
        }
        // The returned layer is kept on the owner so the next run can remove it.
        owner.mapLayer = mapScreen.addConnection(connection);
        mapScreen.showLayer(owner.mapLayer, true);
    }
}
