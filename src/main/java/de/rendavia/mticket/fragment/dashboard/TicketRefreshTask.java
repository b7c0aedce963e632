/*
 * A TimerTask whose first run happens on the timer's background thread and whose second run
 * happens on the UI thread.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.app.Activity;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs when a shown ticket changes its validity: rebuilds the ticket list on the UI thread and
 * schedules the next refresh.
 */
final class TicketRefreshTask extends TimerTask {
    final DashboardFragment fragment;

    TicketRefreshTask(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final Activity activity = fragment.getActivity();
        // The fragment may have closed between scheduling and running; then nothing is reloaded or
        // rescheduled, which ends the chain.
        if (activity == null || !fragment.isAdded()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts this same task to the UI thread, where the fragment check is repeated and
            // this check passes.
            activity.runOnUiThread(this);
            return;
        }
        fragment.reloadTickets();
        fragment.refreshTicketList();
        // Rescheduling comes last, after the tickets have been reloaded and the list redrawn.
        fragment.scheduleTicketRefresh();
    }
}
