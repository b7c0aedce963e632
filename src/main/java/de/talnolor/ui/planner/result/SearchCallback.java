/*
 * Receives connection search events for the details screen. Errors and cancellation become status
 * text, a finished search stops the refresh indicator, and scroll loads and loaded connections are
 * handed to the UI thread as runnables.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppError;
import de.talnolor.data.Connection;
import de.talnolor.data.ResultPosition;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionSearchListener;
import de.talnolor.data.request.connection.ScrollDirection;
import de.talnolor.utils.ErrorMessages;

class SearchCallback extends ConnectionSearchListener {
    final ConnectionDetailsScreen owner;

    SearchCallback(ConnectionDetailsScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAppError(AppError error) {
        ConnectionDetailsScreen.showStatusText(owner, ErrorMessages.formatAppError(owner.getContext(), error));
    }

    @Override
    public void onRequestError(RequestError error) {
        ConnectionDetailsScreen.showStatusText(owner, ErrorMessages.formatRequestError(owner.getContext(), error));

        // After the status text is set, a further runnable is posted to the activity's UI thread
        // for the request-error case only.
        owner.getActivity().runOnUiThread(new SearchErrorRunnable(this));
    }

    @Override
    public void onCancel() {
        ConnectionDetailsScreen.showStatusText(owner, owner.getContext().getString(R.string.haf_search_cancelled));
    }

    @Override
    public void onSearchFinished(ScrollDirection direction) {
        ConnectionDetailsScreen.setRefreshing(owner, false);
    }

    @Override
    public void onScrollLoaded(ScrollDirection direction, ResultPosition position) {
        // Directions other than down and up fall through and load nothing.
        switch (direction) {
            case SCROLL_DOWN:
                loadLaterConnections();
                break;
            case SCROLL_UP:
                loadEarlierConnections();
                break;
        }
    }

    /**
     * loading earlier connections
     */
    private void loadEarlierConnections() {
        // Posted through the owner so the list change runs on the UI thread.
        owner.runOnUi(new EarlierConnectionsRunnable(this));
    }

    /**
     * loading later connections
     */
    private void loadLaterConnections() {
        owner.runOnUi(new LaterConnectionsRunnable(this));
    }

    @Override
    public void onConnectionLoaded(Connection connection, ResultPosition position) {
        // Only posted here, so it may run after the journey selection below.
        owner.runOnUi(new ConnectionLoadedRunnable(this, position, connection));

        // A pending journey selection is resolved against the newly loaded data. showJourney is
        // called on the current thread, not through runOnUi.
        if (owner.pendingJourneySelection != null) {
            ConnectionDetailsScreen.showJourney(owner, ConnectionDetailsScreen.findJourney(owner, owner.pendingJourneySelection));
        }
    }
}
