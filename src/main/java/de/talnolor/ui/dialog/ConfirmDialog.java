/*
 * Two-button confirmation dialog that reports the choice, together with a caller-given code, to a
 * TicketResultListener, so one listener can tell several dialogs apart.
 */
package de.talnolor.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import de.talnolor.android.avv.R;
import de.talnolor.main.TicketResultListener;

/**
 * Asks to confirm; OK and Cancel tell the listener, with the given code.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, TicketResultListener listener, String title, String message, int code) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.haf_ok), (dialog, which) -> listener.onConfirm(true, code));
        // Cancelling with back calls neither button listener, so the listener hears nothing.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.haf_cancel), (dialog, which) -> listener.onConfirm(false, code));
    }
}
