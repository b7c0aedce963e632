/*
 * Chooses one indicator: the swipe layout's spinner when swipe refresh is enabled and the screen
 * can refresh, or the progress view otherwise.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.app.AppConfig;
import de.talnolor.utils.ViewUtils;

/**
 * Shows or hides the refresh indicator
 *
 */
class RefreshRunnable implements Runnable {
    final boolean state;
    final ConnectionDetailsScreen owner;

    RefreshRunnable(ConnectionDetailsScreen owner, boolean state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        // When swipe refresh applies but the layout is null, nothing is shown; the progress view
        // is not used as a fallback.
        if (AppConfig.getInstance().isSwipeRefreshEnabled() && owner.canRefresh()) {
            if (owner.swipeRefreshLayout != null) {
                owner.swipeRefreshLayout.setRefreshing(state);
            }
        } else {
            ViewUtils.setVisible(owner.progressView, state);
        }
    }
}
