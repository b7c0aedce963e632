package de.talnolor.ui.planner.result;

/**
 * Closes the handler's dialog first and then refreshes the screen's details.
 */
class DismissDialogTask implements Runnable {
    final PushDialogHandler dialog;

    DismissDialogTask(PushDialogHandler dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dialog.dismiss();
        dialog.screen.refreshDetails();
    }
}
