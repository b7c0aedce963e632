/*
 * When the date dialog is shown, puts focus and the soft keyboard on one of a
 * DateFieldController's day, month or year inputs. With a field order set, it reads the
 * controller's stored values to pick the first missing part; otherwise it always starts at the day
 * field.
 */
package de.rendavia.mticket.view.inputfield;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.view.inputmethod.InputMethodManager;

final class FocusOnShowListener implements DialogInterface.OnShowListener {
    private final DateFieldController owner;

    FocusOnShowListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // With an order set, focus goes to the first of day, month and year that is unset (day and
        // year 0, month -1), falling back to year.
        if (owner.fieldOrder != null) {
            TextInputEditText requested = owner.yearField;

            if (owner.dayValue == 0) {
                requested = owner.dayField;
            } else if (owner.monthValue < 0) {
                requested = owner.monthField;
            } else if (owner.yearValue == 0) {
                requested = owner.yearField;
            }

            requested.requestFocus();
            // The cursor is placed after any existing text, so typing appends to it.
            requested.setSelection(requested.getText().length());

            final InputMethodManager manager = (InputMethodManager) owner.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT requests the keyboard as a non-explicit request, so the system may
            // decline to show it.
            manager.showSoftInput(requested, InputMethodManager.SHOW_IMPLICIT);
        } else {
            owner.dayField.requestFocus();

            final InputMethodManager manager = (InputMethodManager) owner.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(owner.dayField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
