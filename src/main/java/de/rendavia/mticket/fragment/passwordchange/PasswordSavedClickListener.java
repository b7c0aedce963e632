/*
 * Dialog button listener that pops the back stack through the fragment held by its
 * PasswordChangeSaveCallback. It does this whichever button was pressed.
 */
package de.rendavia.mticket.fragment.passwordchange;

import android.content.DialogInterface;

/**
 * Goes back from the password screen once the change was confirmed.
 */
final class PasswordSavedClickListener implements DialogInterface.OnClickListener {
    final PasswordChangeSaveCallback callback;

    PasswordSavedClickListener(PasswordChangeSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.getEosFragmentManager().popBackStack();
    }
}
