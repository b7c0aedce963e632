/*
 * Runs after a rejected search. The content view stays visible only if the owner already holds a
 * connection, so an earlier result is kept instead of being replaced by the error.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.utils.ViewUtils;

/**
 * After a rejected request only the error shows when no connection was found before.
 */
class SearchErrorRunnable implements Runnable {
    final SearchCallback callback;

    SearchErrorRunnable(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ViewUtils.setVisible(callback.owner.contentView, callback.owner.connection != null);
    }
}
