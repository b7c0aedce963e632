/*
 * Button handler for the failed-sync dialog; it only dismisses the dialog.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.content.DialogInterface;

/**
 * Closes the dialog that a failed ticket sync after an interrupted purchase shows.
 */
final class SyncFailedDialogListener implements DialogInterface.OnClickListener {
    final DashboardFragment fragment;

    SyncFailedDialogListener(final DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
