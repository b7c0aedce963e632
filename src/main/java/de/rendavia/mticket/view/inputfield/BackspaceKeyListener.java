/*
 * Backspace handling for a DateFieldController's date inputs: it refreshes the controller's month
 * value and steps focus back when the month field is empty.
 */
package de.rendavia.mticket.view.inputfield;

import android.view.KeyEvent;
import android.view.View;

/**
 * Switches focus to the previous field if backspace is pressed and field is
 * empty
 */
final class BackspaceKeyListener implements View.OnKeyListener {
    private final DateFieldController owner;

    BackspaceKeyListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // The month value is zero-based: "03" stores 2, and with the fallback 0 an empty month
            // field stores -1.
            owner.monthValue = DateFieldController.parseNumber(owner.monthField.getEditableText(), 0) - 1;

            if (owner.monthField.getText().length() == 0) {
                DateFieldController.retreatFocus(v);
            }
        }

        // Not consuming the key lets the view still apply its normal deletion.
        return false;
    }
}
