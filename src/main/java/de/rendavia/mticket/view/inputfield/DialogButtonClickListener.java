/*
 * Adapter that turns a plain view click on a dialog button into a DialogInterface.OnClickListener
 * call with a fixed dialog and button constant, so the listener, not the dialog's built-in button
 * handling, decides whether the dialog closes.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Retarget dialog buttons to bypass default click handling
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final DialogInterface.OnClickListener listener;
    private final int which;

    public DialogButtonClickListener(final Dialog dialog,
                                     final DialogInterface.OnClickListener listener, final int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public final void onClick(final View v) {
        this.listener.onClick(this.dialog, this.which);
    }
}
