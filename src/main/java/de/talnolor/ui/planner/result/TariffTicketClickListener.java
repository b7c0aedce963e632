/*
 * On click, starts a ticket purchase through the registered ticketing bridge service.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingManager;

class TariffTicketClickListener implements View.OnClickListener {
    final UpdateDetailsRunnable task;

    TariffTicketClickListener(UpdateDetailsRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        TicketingBridge bridge = TicketingManager.getService(TicketingBridge.class);
        // Without a registered bridge, the click does nothing.
        if (bridge != null) {
            bridge.startPurchase(task.owner.getActivity(), 0);
        }
    }

}
