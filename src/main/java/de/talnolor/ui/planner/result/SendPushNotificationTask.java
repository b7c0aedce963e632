/*
 * Shows the details screen under a tag, then pushes a push-overview screen tagged "push" on top.
 * This order leaves the overview above the details screen.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.ui.notification.screen.PushOverviewScreen;

class SendPushNotificationTask implements Runnable {
    final ConnectionDetailsScreen owner;

    SendPushNotificationTask(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.talnolorContext.getNavigator().showScreenTagged(owner, owner, null, 9);
        owner.talnolorContext.getNavigator().pushScreenTagged(new PushOverviewScreen(owner.talnolorContext, null), null, "push", 12);

    }
}
