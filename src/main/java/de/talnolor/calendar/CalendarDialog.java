/*
 * Builds a confirmation dialog for one connection and, on confirmation, passes the event to a
 * CalendarAccess. The title names the first section's departure stop and the last section's
 * arrival stop; the message adds the date and the span from departure to arrival. create builds
 * the dialog without showing it, start shows it and keeps the shown dialog, and dismiss closes
 * that dialog later.
 */
package de.talnolor.calendar;

import android.app.AlertDialog;
import android.content.Context;

import de.talnolor.android.avv.R;
import de.talnolor.data.Connection;
import de.talnolor.utils.TextFormatter;

/**
 * Asks whether to put a connection into the calendar: as an event from its departure to its
 * arrival, named after its ends.
 */
public class CalendarDialog {
    private final AlertDialog.Builder builder;
    private final String title;
    private final String location;
    /**
     * Null until start has shown the dialog, so a dismiss before that does nothing.
     */
    private AlertDialog dialog;

    private CalendarDialog(Context context, final CalendarAccess access, final Connection connection) {
        this.title = context.getString(R.string.haf_calendar_entry_text,
                connection.getSections().getFirst().getDeparture().getLocation().getName(),
                connection.getSections().getLast().getArrival().getLocation().getName());
        // The event's location is the departure stop of the first section.
        this.location = connection.getSections().getFirst().getDeparture().getLocation().getName();
        // The positive button hands title, location and both times in milliseconds to insert; the
        // negative button only closes the dialog.
        this.builder = new AlertDialog.Builder(context)
                .setTitle(R.string.haf_details_calendar)
                .setMessage(title + "\n" + TextFormatter.formatDate(context, connection.getDate()) + ", "
                        + TextFormatter.formatTime(context, connection.getDate()) + " - " + TextFormatter.formatTime(context, connection.getArrivalDate()))
                .setPositiveButton(R.string.haf_calendar_add,
                        (d, which) -> access.insert(title, location, connection.getDate().getTime(), connection.getArrivalDate().getTime()))
                .setNegativeButton(R.string.haf_cancel, null);
    }

    public static CalendarDialog create(Context context, CalendarAccess access, Connection connection) {
        return new CalendarDialog(context, access, connection);
    }

    /**
     * Shows the dialog; its confirmation goes to the access it was made with.
     */
    public void start(CalendarAccess access) {
        dialog = builder.show();
    }

    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
