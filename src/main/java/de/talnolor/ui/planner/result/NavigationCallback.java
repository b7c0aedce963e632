/*
 * Navigation task that stores an event and a local flag and passes both to the screen's
 * handleNavigationEvent when executed. It runs on whichever thread calls execute.
 */
package de.talnolor.ui.planner.result;

class NavigationCallback implements de.talnolor.navigation.NavigationTask {
    final ConnectionDetailsScreen owner;
    final de.talnolor.navigation.event.NavigationEvent event;
    final boolean local;

    NavigationCallback(ConnectionDetailsScreen owner, de.talnolor.navigation.event.NavigationEvent event, boolean local) {
        this.owner = owner;
        this.event = event;
        this.local = local;
    }

    @Override
    public void execute() {
        owner.handleNavigationEvent(this.event, this.local);
    }
}
