/*
 * Posted once a search callback has loaded a connection; it hands that connection to setConnection
 * of the callback's owner, which redraws it and fetches its tariff, push and weather data again.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.data.Connection;
import de.talnolor.data.ResultPosition;

/**
 * Shows a loaded connection.
 */
class ConnectionLoadedRunnable implements Runnable {
    final SearchCallback callback;
    final ResultPosition position;
    final Connection connection;

    ConnectionLoadedRunnable(SearchCallback callback, ResultPosition position, Connection connection) {
        this.callback = callback;
        this.position = position;
        this.connection = connection;
    }

    @Override
    public void run() {
        callback.owner.setConnection(connection);
    }
}
