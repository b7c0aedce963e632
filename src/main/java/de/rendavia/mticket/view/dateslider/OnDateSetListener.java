/*
 * Callback that receives each date a date dialog shows, both the starting value and every change.
 */
package de.rendavia.mticket.view.dateslider;

import java.util.Calendar;

/**
 * Told the date that a date dialog shows, whenever it changes.
 */
public interface OnDateSetListener {
    void onDateSet(Calendar date);
}
