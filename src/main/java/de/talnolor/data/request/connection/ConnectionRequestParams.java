/*
 * Holds the mutable parameters of a connection search and turns them into the server's query
 * string. A new request starts at the current time, with change speed 100, minimum change time 2
 * and additional change time 0.
 */
package de.talnolor.data.request.connection;

import android.net.Uri;

import de.talnolor.data.request.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A connection request: from, to, departure time and the change options.
 */
public class ConnectionRequestParams extends RequestParams implements Cloneable {
    private String from;
    private String to;
    /**
     * Taken when the object is made, so a request kept for later still points at that moment.
     */
    private Date date = new Date();
    private int changeSpeed = 100;
    private int minChangeTime = 2;
    private int additionalChangeTime;
    private boolean summaryRequired;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * How fast changes are made, in percent of the normal speed.
     */
    public int getChangeSpeed() {
        return changeSpeed;
    }

    public void setChangeSpeed(int changeSpeed) {
        this.changeSpeed = changeSpeed;
    }

    public int getMinChangeTime() {
        return minChangeTime;
    }

    public void setMinChangeTime(int minChangeTime) {
        this.minChangeTime = minChangeTime;
    }

    public int getAdditionalChangeTime() {
        return additionalChangeTime;
    }

    public void setAdditionalChangeTime(int additionalChangeTime) {
        this.additionalChangeTime = additionalChangeTime;
    }

    /**
     * True where the details show a connection without the input that asked for it.
     */
    public boolean isSummaryRequired() {
        return summaryRequired;
    }

    public void setSummaryRequired(boolean summaryRequired) {
        this.summaryRequired = summaryRequired;
    }

    /**
     * A copy that later changes of this request leave as it is.
     */
    @Override
    public ConnectionRequestParams clone() {
        try {
            // The copy is shallow and shares the Date object: setDate on one leaves the other, but
            // changing that Date in place shows in both.
            return (ConnectionRequestParams) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * The query of the timetable server's connection search, for connections at, after or before
     * the time.
     */
    String toQuery(Date time, String dir) {
        // Encodes from and to, formats the time as year-month-day, T, hours and minutes in the
        // default time zone with US digits, and appends dir and the three change values;
        // summaryRequired and the stored date are not part of the query.
        return "from=" + Uri.encode(from) + "&to=" + Uri.encode(to)
                + "&time=" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(time) + "&dir=" + dir
                + "&minChange=" + minChangeTime + "&addChange=" + additionalChangeTime + "&speed=" + changeSpeed;
    }
}
