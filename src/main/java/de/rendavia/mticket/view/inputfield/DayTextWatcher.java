/*
 * Text watcher for the day part of a DateFieldController's date entry: it turns digit-only input
 * into a two-digit day, clears invalid days, moves focus on once the day is complete and stores
 * the parsed day in dayValue.
 */
package de.rendavia.mticket.view.inputfield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Pads the day to two digits, rejects days outside 1..31 and moves focus
 * to the next field once the day is complete.
 */
final class DayTextWatcher implements TextWatcher {
    private final DateFieldController owner;

    DayTextWatcher(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (TextUtils.isDigitsOnly(s.toString())) {
            // A single digit of 4 or more cannot begin a two-digit day, so "5" becomes "05" and
            // focus moves on at once; 1 to 3 wait for a second digit.
            if (s.length() == 1 && DateFieldController.parseNumber(s, 0) >= 4) {
                s.insert(0, "0");
                DateFieldController.advanceFocus(owner.dayField);
            } else if (s.length() == 2) {

                // "00" and anything above 31 are cleared; the month's length is not considered
                // here.
                if (DateFieldController.parseNumber(owner.dayField.getEditableText(), 0) == 0 ||
                        (DateFieldController.parseNumber(owner.dayField.getEditableText(), 0) > 31)) {
                    s.delete(0, s.length());
                    owner.dayField.setText("");

                } else {
                    DateFieldController.advanceFocus(owner.dayField);
                }

            } else if (s.length() > 2) {
                // A third digit is dropped, so the first two are kept.
                s.delete(s.length() - 1, s.length());
                DateFieldController.advanceFocus(owner.dayField);
            }

            // Empty text stores 0, which FocusOnShowListener treats as an unset day.
            owner.dayValue = DateFieldController.parseNumber(s, 0);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
                                        final int count, final int after) {
        // DO NOTHING
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
                                    final int before, final int count) {
        // DO NOTHING
    }
}
