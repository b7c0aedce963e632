/*
 * Marks the changed journey as the owner's pending selection and then reloads the owner's
 * connection.
 */
package de.talnolor.ui.planner.result;

/**
 * A journey of the connection changed: the connection is loaded again, then the journey shows.
 */
class TripChangedRunnable implements Runnable {
    final NotificationListener listener;
    final String trip;

    TripChangedRunnable(NotificationListener listener, String trip) {
        this.listener = listener;
        this.trip = trip;
    }

    @Override
    public void run() {
        // Set before reload(), so the value is already in place whenever the reload reads it.
        listener.owner.pendingJourneySelection = trip;
        listener.owner.reload();
    }
}
