/*
 * Builds the typed-date dialog and holds the state its helper listeners share: the three text
 * fields, their parsed numbers and the field order. create must run before any helper acts, since
 * it assigns the fields and attaches the watchers. getDate turns the three numbers into a Calendar
 * only when they form a real date. The owner is the positive button's click listener.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.view.dateslider.DialogFactory;
import de.tickeos.mobile.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The typed date dialog: day, month and year fields, which pad, check and move the focus on as they
 * are typed (the watchers and listeners of this package).
 */
final class DateFieldController implements DialogFactory {
    private final DateDialogField owner;
    TextInputEditText dayField;
    TextInputEditText monthField;
    TextInputEditText yearField;
    /**
     * 0 while the day or year is empty; the month counts from 0 and is -1 while empty.
     */
    int dayValue = 0;
    int monthValue = -1;
    int yearValue = 0;
    /**
     * The order in which the fields are laid out and typed; set once they exist.
     */
    char[] fieldOrder;

    DateFieldController(DateDialogField owner) {
        this.owner = owner;
    }

    Context getContext() {
        return owner.getContext();
    }

    @Override
    public Dialog create(Context context) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tickeos_dialog_date, null);
        dayField = content.findViewById(R.id.tickeos_date_day);
        monthField = content.findViewById(R.id.tickeos_date_month);
        yearField = content.findViewById(R.id.tickeos_date_year);
        // Fixed as day, month, year.
        fieldOrder = new char[]{'d', 'M', 'y'};
        dayField.addTextChangedListener(new DayTextWatcher(this));
        monthField.addTextChangedListener(new MonthTextWatcher(this));
        monthField.setOnFocusChangeListener(new DayFocusListener(this));
        monthField.setOnKeyListener(new BackspaceKeyListener(this));
        yearField.addTextChangedListener(new YearTextWatcher(this));
        yearField.setOnFocusChangeListener(new ClearOnFocusListener(this));
        Calendar date = owner.getDate();
        // Prefilling through setText triggers the watchers attached above, which is why they are
        // added first. The month is shown one-based, so Calendar month 2 appears as 03.
        if (date != null) {
            dayField.setText(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
            monthField.setText(String.format("%02d", date.get(Calendar.MONTH) + 1));
            yearField.setText(String.valueOf(date.get(Calendar.YEAR)));
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(owner.getFieldDescription().getLabel())
                .setView(content).setPositiveButton(R.string.dialog_set, owner)
                .setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(this)).create();
        // FocusOnShowListener runs when the dialog is shown.
        dialog.setOnShowListener(new FocusOnShowListener(this));
        return dialog;
    }

    /**
     * @return the date typed, or null while it is incomplete or no real date (e.g. 31.02.)
     */
    Calendar getDate() {
        // Example: day 31, month 1 (February), year 2023. GregorianCalendar is lenient and rolls
        // this to 3 March, so day and month no longer match the input and null is returned.
        if (dayValue <= 0 || monthValue < 0 || yearValue <= 0) {
            return null;
        }
        Calendar date = new GregorianCalendar(yearValue, monthValue, dayValue);
        return date.get(Calendar.DAY_OF_MONTH) == dayValue && date.get(Calendar.MONTH) == monthValue ? date : null;
    }

    /**
     * Non-numeric or empty text yields the fallback instead of throwing.
     */
    static int parseNumber(CharSequence text, int fallback) {
        try {
            return Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Moves to the next focusable view in forward order. If there is none, focus stays where it
     * is.
     */
    static void advanceFocus(View view) {
        View next = view.focusSearch(View.FOCUS_FORWARD);
        if (next != null) {
            next.requestFocus();
        }
    }

    static void retreatFocus(View view) {
        View previous = view.focusSearch(View.FOCUS_BACKWARD);
        if (previous != null) {
            previous.requestFocus();
        }
    }

    /**
     * Read from the device clock on each call.
     */
    static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
