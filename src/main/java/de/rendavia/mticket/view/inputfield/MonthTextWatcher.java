/*
 * Text watcher for the month part of a DateFieldController's date entry: digit-only text is
 * padded, range-checked to 1..12 and trimmed to two digits, then stored zero-based in monthValue,
 * with focus advanced once the month is complete.
 */
package de.rendavia.mticket.view.inputfield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class MonthTextWatcher implements TextWatcher {
    private final DateFieldController owner;

    MonthTextWatcher(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (TextUtils.isDigitsOnly(s.toString())) {

            // Only 1 can begin a two-digit month, so a single digit from 2 to 9 becomes "02" to
            // "09" and focus moves on.
            if (s.length() == 1 && DateFieldController.parseNumber(s, 0) >= 2) {
                s.insert(0, "0");
                DateFieldController.advanceFocus(owner.monthField);

            } else if (s.length() == 2) {

                // "00" and 13 to 99 are cleared instead of being kept.
                if (DateFieldController.parseNumber(s, 0) == 0 || (DateFieldController.parseNumber(s, 0) > 12)) {
                    s.delete(0, s.length());
                    owner.monthField.setText("");
                } else {
                    DateFieldController.advanceFocus(owner.monthField);
                }
            } else if (s.length() > 2) {
                s.delete(s.length() - 1, s.length());
                DateFieldController.advanceFocus(owner.monthField);
            }


            if (DateFieldController.parseNumber(s, 0) > 12) {
                s.delete(0, s.length());
            }

            // The value is zero-based: "12" stores 11, and empty text stores -1, which
            // FocusOnShowListener treats as an unset month.
            owner.monthValue = DateFieldController.parseNumber(s, 0) - 1;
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
