/*
 * On click, records a tracking event and opens a calendar dialog for the owning details screen's
 * connection.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.calendar.CalendarAccess;
import de.talnolor.calendar.CalendarDialog;
import de.talnolor.tracking.TrackingManager;

class CalendarClickListener implements View.OnClickListener {
    final ConnectionDetailsScreen owner;

    CalendarClickListener(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        TrackingManager.trackEvent("calendar-pressed");

        CalendarAccess calendarAccess = new CalendarAccess(owner.getContext());
        CalendarDialog dialog = CalendarDialog.create(owner.getContext(), calendarAccess, owner.connection);
        // The dialog is created with the access object and then registered back on it before
        // start, so each holds the other by the time the dialog starts.
        calendarAccess.setDialog(dialog);
        dialog.start(calendarAccess);
    }
}
