/*
 * Runs every queued resource call once the resource service reports that it has finished.
 * Broadcasts with any other action are ignored.
 */
package de.rendavia.mticket.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.services.resources.ResourceService;

import java.util.ArrayList;

/**
 * When the ResourceService has finished, the queued resource calls run.
 */
final class ResourceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ResourceService.ACTION_FINISHED.equals(intent.getAction())) {
            // The queue is copied and cleared before any call runs, so a call that queues a new
            // callback lands in the emptied shared list for a later broadcast. It does not change
            // the list being iterated.
            ArrayList<PendingCallback> calls = new ArrayList<>(TickeosSdk.pendingCallbacks);
            TickeosSdk.pendingCallbacks.clear();
            for (PendingCallback call : calls) {
                call.run(context);
            }
        }
    }
}
