package de.rendavia.mticket.view.inputfield;

import android.text.Editable;
import android.view.View;

/**
 * Clears the month field when it gains focus and pads a single digit month
 * with a leading zero when focus is lost.
 */
final class DayFocusListener implements View.OnFocusChangeListener {
    private final DateFieldController owner;

    DayFocusListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        // Works on the month field's text. Gaining focus clears it. Losing focus pads a lone digit
        // 1..9, so "7" becomes "07".
        final Editable monthText = owner.monthField.getEditableText();

        if (hasFocus) {
            monthText.clear();
        } else if (monthText.length() == 1) {
            // The -1 default leaves an unparseable single character unpadded.
            final int month = DateFieldController.parseNumber(monthText, -1);

            if (month > 0 && month <= 9) {
                monthText.insert(0, "0");
            }
        }
    }
}
