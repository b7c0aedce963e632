/*
 * Posted once later connections are loaded. It calls step(1) on the callback's owner, which shows
 * the connection after the current one, or searches again if there is still none there.
 */
package de.talnolor.ui.planner.result;

/**
 * Shows the connection after the current one, once later connections are loaded.
 */
class LaterConnectionsRunnable implements Runnable {
    final SearchCallback callback;

    LaterConnectionsRunnable(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.step(1);
    }
}
