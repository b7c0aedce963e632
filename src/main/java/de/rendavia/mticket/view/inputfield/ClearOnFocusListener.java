/*
 * Focus listener for a DateFieldController that empties the year field each time the view it is
 * attached to gains focus, so the year is always retyped from scratch; losing focus leaves it
 * untouched.
 */
package de.rendavia.mticket.view.inputfield;

import android.view.View;

/**
 * Clears the year field when it receives focus.
 */
final class ClearOnFocusListener implements View.OnFocusChangeListener {
    private final DateFieldController owner;

    ClearOnFocusListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            owner.yearField.getEditableText().clear();
        }
    }
}
