/*
 * Click listener for a DateFieldController's dialog that dismisses the dialog whichever button was
 * pressed and applies no value.
 */
package de.rendavia.mticket.view.inputfield;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    private final DateFieldController owner;

    DismissDialogClickListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
