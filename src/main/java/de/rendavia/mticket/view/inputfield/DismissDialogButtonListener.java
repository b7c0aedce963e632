/*
 * Dialog button listener for a DateFieldController's dialog that dismisses the dialog on any
 * button and applies no value.
 */
package de.rendavia.mticket.view.inputfield;

import android.content.DialogInterface;

final class DismissDialogButtonListener implements DialogInterface.OnClickListener {
    private final DateFieldController owner;

    DismissDialogButtonListener(final DateFieldController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
