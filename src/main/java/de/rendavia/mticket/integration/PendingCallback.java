/*
 * Holds a deferred action together with the object that queued it. Subclasses implement run, which
 * gets a Context from whoever executes it.
 */
package de.rendavia.mticket.integration;

import android.content.Context;

/**
 * A call queued while the ResourceService works, known by its sender.
 */
abstract class PendingCallback {
    private final Object sender;

    PendingCallback(Object sender) {
        this.sender = sender;
    }

    Object getSender() {
        return sender;
    }

    abstract void run(Context context);
}
