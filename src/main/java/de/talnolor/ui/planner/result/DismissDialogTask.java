/*
 * Closes the push dialog held by the handler, then refreshes the screen's details.
 */
package de.talnolor.ui.planner.result;

class DismissDialogTask implements Runnable {
    final PushDialogHandler handler;

    DismissDialogTask(PushDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.dialog.dismiss();
        handler.screen.refreshDetails();
    }
}
