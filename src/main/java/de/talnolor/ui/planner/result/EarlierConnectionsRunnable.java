/*
 * Posted once earlier connections are loaded. It calls step(-1) on the callback's owner, which
 * shows the connection before the current one, or searches again if there is still none there.
 */
package de.talnolor.ui.planner.result;

/**
 * Shows the connection before the current one, once earlier connections are loaded.
 */
class EarlierConnectionsRunnable implements Runnable {
    final SearchCallback callback;

    EarlierConnectionsRunnable(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.step(-1);
    }
}
