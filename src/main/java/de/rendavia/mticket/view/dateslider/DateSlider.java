/*
 * A DialogFactory whose dialog holds a DatePicker that starts at the stored date. The setters must
 * run before create. The listener must be set, since create calls it at once and again on every
 * wheel change.
 */
package de.rendavia.mticket.view.dateslider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.DatePicker;

import de.tickeos.mobile.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A dialog with day, month and year wheels; its listener follows the date shown.
 */
public class DateSlider implements DialogFactory {
    private OnDateSetListener listener;
    /**
     * Defaults to the moment of construction, so a slider without setDate opens on today.
     */
    private Calendar date = Calendar.getInstance();
    private CharSequence title;

    public static DateSlider newInstance() {
        return new DateSlider();
    }

    public void setListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public Dialog create(Context context) {
        DatePicker picker = (DatePicker) LayoutInflater.from(context).inflate(R.layout.tickeos_dialog_date_slider, null);
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> listener.onDateSet(new GregorianCalendar(year, month, day)));
        // Reports the starting date right away, so the listener holds a date even if no wheel
        // moves. It receives this same Calendar object.
        listener.onDateSet(date);
        // Both buttons have null handlers and only close the dialog. The date has already gone to
        // the listener, and cancel does not take it back.
        return new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setPositiveButton(R.string.dialog_set, null).setNegativeButton(R.string.dialog_cancel, null).create();
    }
}
