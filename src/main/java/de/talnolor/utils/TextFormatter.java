/*
 * Formats dates, times and durations for the planner, and builds the info line of a connection or
 * of its selected section from those pieces.
 */
package de.talnolor.utils;

import android.content.Context;
import android.text.format.DateUtils;

import de.talnolor.android.avv.R;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Section;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the planner: dates, times, durations, connection info.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String formatDate(Context context, Date date) {
        // An absolute date in the short pattern.
        return formatDate(context, date, false, TextStyle.NORMAL);
    }

    /**
     * With relative set, today and tomorrow are named so.
     */
    public static String formatDate(Context context, Date date, boolean relative, TextStyle style) {
        if (relative && DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.haf_date_today);
        }
        // If the date minus one day falls today, the date itself is tomorrow.
        if (relative && DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS)) {
            return context.getString(R.string.haf_date_tomorrow);
        }
        // DESCRIPTION uses the locale's full date form; NORMAL uses weekday, day, month and year
        // in the default locale.
        return style == TextStyle.DESCRIPTION ? DateFormat.getDateInstance(DateFormat.FULL).format(date)
                : new SimpleDateFormat("EEE, dd.MM.yyyy", Locale.getDefault()).format(date);
    }

    public static String formatTime(Context context, Date time) {
        // Follows the device's 12 or 24 hour setting.
        return android.text.format.DateFormat.getTimeFormat(context).format(time);
    }

    public static String formatDuration(int minutes) {
        // Whole hours and zero-padded minutes: 135 gives 2:15 and 45 gives 0:45; Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * The connection's duration and changes and the fare, or the line and duration of the
     * selected section.
     */
    public static CharSequence formatConnectionInfo(Context context, Connection connection, Section selectedSection, String fareInfo) {
        String info;
        // A journey section shows its own line and ride time; any other section, or null, falls
        // back to the whole connection.
        if (selectedSection instanceof JourneySection) {
            // Milliseconds become whole minutes, rounded down: departure 10:05 and arrival 10:47
            // give 42, shown as 0:42.
            long minutes = (selectedSection.getArrival().getArrivalTime().getTime()
                    - selectedSection.getDeparture().getDepartureTime().getTime()) / 60000;
            info = context.getString(R.string.haf_section_info, ((JourneySection) selectedSection).getJourney().getName(), formatDuration((int) minutes));
        } else {
            info = context.getString(R.string.haf_connection_duration, formatDuration(connection.getDuration()), connection.getChanges());
        }
        // The fare is wrapped in through haf_connection_fare only when it is given.
        return fareInfo == null ? info : context.getString(R.string.haf_connection_fare, info, fareInfo);
    }
}
