/*
 * Button handler for the purchase confirmation dialog; it only dismisses the dialog and leaves the
 * dashboard untouched.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.content.DialogInterface;

/**
 * Closes the purchase confirmation.
 */
final class PurchaseConfirmationDialogListener implements DialogInterface.OnClickListener {
    final DashboardFragment fragment;

    PurchaseConfirmationDialogListener(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
