/*
 * Passes connection change notifications on to the details screen. Trip changes are posted to the
 * UI thread as a runnable, detail changes call refreshDetails directly on the calling thread, and
 * resets are ignored.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.notification.listener.ConnectionChangeListener;

class NotificationListener implements ConnectionChangeListener {
    final ConnectionDetailsScreen owner;

    NotificationListener(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void notifyTripChanged(String tripString) {
        de.talnolor.utils.ThreadUtils.runOnUiThread(new TripChangedRunnable(this, tripString));
    }

    @Override
    public void notifyConnectionDetailsChanged() {
        // Unlike trip changes, this is not moved to the UI thread here.
        owner.refreshDetails();
    }

    @Override
    public void onReset() {
    }
}
