/*
 * Starts the system calendar's insert screen prefilled with one event, shows a message when no app
 * can take it, and then closes the dialog it was given. setDialog has to be called before insert,
 * because insert dismisses that dialog in every case.
 */
package de.talnolor.calendar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Toast;

import de.talnolor.android.avv.R;

/**
 * Hands events to the device's calendar app, then closes its dialog.
 */
public class CalendarAccess {
    private final Context context;
    private CalendarDialog dialog;

    public CalendarAccess(Context context) {
        this.context = context;
    }

    public void setDialog(CalendarDialog dialog) {
        this.dialog = dialog;
    }

    void insert(String title, String location, long begin, long end) {
        // The begin and end times go in as milliseconds since the epoch, the unit of the calendar
        // insert extras.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.haf_calendar_no_app, Toast.LENGTH_LONG).show();
        }
        // Runs after a started activity and after the toast alike, so the dialog closes either
        // way.
        dialog.dismiss();
    }
}
