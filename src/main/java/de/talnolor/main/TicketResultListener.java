/*
 * Callback with one method that reports a yes-or-no answer with an int code.
 */
package de.talnolor.main;

/**
 * Receives the answer of a ConfirmDialog: confirmed or not, with the dialog's code.
 */
public interface TicketResultListener {

    void onConfirm(boolean event, int code);
}
