/*
 * Runnable that passes the stored navigation event and local flag to handleNavigationEvent when
 * run, so the call can be posted to a thread or handler.
 */
package de.talnolor.ui.planner.result;

class RefreshAfterNavigationRunnable implements Runnable {
    final ConnectionDetailsScreen owner;
    final de.talnolor.navigation.event.NavigationEvent event;
    final boolean local;

    RefreshAfterNavigationRunnable(ConnectionDetailsScreen owner, de.talnolor.navigation.event.NavigationEvent event, boolean local) {
        this.owner = owner;
        this.event = event;
        this.local = local;
    }

    @Override
    public void run() {
        owner.handleNavigationEvent(event, local);
    }
}
