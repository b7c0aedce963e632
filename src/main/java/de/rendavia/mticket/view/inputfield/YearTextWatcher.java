/*
 * Text watcher for the year part of a DateFieldController's date entry: it expands two-digit years
 * to four, caps the length at four digits, moves focus on when the year is complete and stores the
 * parsed year in yearValue.
 */
package de.rendavia.mticket.view.inputfield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class YearTextWatcher implements TextWatcher {
    private final DateFieldController owner;

    YearTextWatcher(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (TextUtils.isDigitsOnly(s.toString())) {
            final int year = DateFieldController.parseNumber(s, 0);
            final int currentYear = DateFieldController.currentYear();

            if (s.length() == 2) {
                // 19 and 20 are left as typed, so the user can continue to a four-digit year
                // starting with them.
                if (year != 19 && year != 20) {
                    // A two-digit year that would fall after the current year in the 2000s is read
                    // as 19xx; any other is read as 20xx.
                    if (year + 2000 > currentYear) {
                        s.insert(0, "19");
                    } else {
                        s.insert(0, "20");
                    }

                    DateFieldController.advanceFocus(owner.yearField);
                }
            } else if (s.length() == 4) {
                // Focus advances only for a year within the 99 years before the current one; the
                // current year and later years stay in the field.
                if (year < currentYear && year > currentYear - 100) {
                    DateFieldController.advanceFocus(owner.yearField);
                }
            } else if (s.length() > 4) {
                // A fifth digit is dropped, so the first four are kept.
                s.delete(s.length() - 1, s.length());
                DateFieldController.advanceFocus(owner.yearField);
            }

            owner.yearValue = DateFieldController.parseNumber(owner.yearField.getEditableText(), 0);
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
