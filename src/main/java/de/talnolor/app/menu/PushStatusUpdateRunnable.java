/*
 * Runnable that refreshes the receiver's provider push status with the captured context;
 * PushStatusReceiver posts it to the main looper.
 */
package de.talnolor.app.menu;

import android.content.Context;

class PushStatusUpdateRunnable implements Runnable {

    final PushStatusReceiver receiver;
    final Context context;

    PushStatusUpdateRunnable(PushStatusReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.provider.updatePushMessageStatus(context);
    }
}
