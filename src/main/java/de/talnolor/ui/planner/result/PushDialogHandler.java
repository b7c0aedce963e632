/*
 * Builds a confirm dialog whose texts depend on whether the connection already has a push
 * subscription, read once from the screen's push button state. The click handling is attached only
 * after show(), because the positive button exists only then. A tap subscribes with the first
 * departure and last arrival names, or deletes the subscription by id. It then dismisses the
 * dialog through the screen's UI queue, and only after a new subscription does it queue the push
 * notification task.
 */
package de.talnolor.ui.planner.result;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.talnolor.android.avv.R;
import de.talnolor.notification.PushSubscriptions;

/**
 * Asks to subscribe the connection to push, or to delete its subscription. A new subscription
 * then opens the push overview.
 */
class PushDialogHandler {
    final ConnectionDetailsScreen screen;
    final AlertDialog dialog;
    private final boolean subscribed;

    PushDialogHandler(ConnectionDetailsScreen screen) {
        this.screen = screen;
        // Captured once, so a state change while the dialog is open does not change what the
        // button does.
        this.subscribed = screen.getPushButtonState();
        this.dialog = new AlertDialog.Builder(screen.getContext())
                .setTitle(R.string.haf_pushdialog_title)
                .setMessage(subscribed ? R.string.haf_pushdialog_delete_connection_alert : R.string.haf_pushdialog_description)
                .setPositiveButton(subscribed ? R.string.haf_push_delete : R.string.haf_push_subscribe, null)
                .setNegativeButton(R.string.haf_cancel, null)
                .create();
    }

    void show() {
        dialog.show();
        // Replacing the button's own click handling means the dialog does not close by itself; it
        // closes only through DismissDialogTask.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (subscribed) {
                PushSubscriptions.unsubscribe(screen.getContext(), screen.connection.getId());
            } else {
                // Reading the first and last section requires the connection to have at least one
                // section.
                PushSubscriptions.subscribe(screen.getContext(), screen.connection,
                        screen.connection.getSections().getFirst().getDeparture().getLocation().getName(),
                        screen.connection.getSections().getLast().getArrival().getLocation().getName());
            }
            screen.runOnUi(new DismissDialogTask(this));
            // Only a new subscription opens the push overview; deleting one just closes the
            // dialog.
            if (!subscribed) {
                screen.runOnUi(new SendPushNotificationTask(screen));
            }
        });
    }
}
