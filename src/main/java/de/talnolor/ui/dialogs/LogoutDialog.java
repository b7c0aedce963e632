/*
 * Confirmation dialog for signing out of the shop account: OK calls PreferenceHelper.logout, and
 * Cancel only closes.
 */
package de.talnolor.ui.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.talnolor.android.avv.R;

/**
 * Asks whether to sign out of the ticket shop account, and signs out on OK.
 */
public class LogoutDialog extends AlertDialog {

    public LogoutDialog(Context context) {
        super(context);
        setTitle(R.string.haf_nav_title_logout);
        setMessage(context.getString(R.string.haf_logout_confirm));
        setButton(BUTTON_POSITIVE, context.getString(R.string.haf_ok), (dialog, which) -> PreferenceHelper.logout(context));
        // An empty listener, as the dialog closes by itself after a button tap and nothing else is
        // left to do.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.haf_cancel), (dialog, which) -> { });
    }
}
