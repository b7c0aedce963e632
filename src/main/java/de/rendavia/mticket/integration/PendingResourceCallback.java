/*
 * Queued resource request: when run, it opens the resource under its key and hands the stream, or
 * null when it is not available, to the caller's callback.
 */
package de.rendavia.mticket.integration;

import android.content.Context;

final class PendingResourceCallback extends PendingCallback {
    private final String key;
    private final ResourceCallback callback;

    PendingResourceCallback(String key, Object sender, ResourceCallback callback) {
        super(sender);
        this.key = key;
        this.callback = callback;
    }

    @Override
    void run(Context context) {
        callback.onResourceAvailable(TickeosSdk.openResource(context, key));
    }
}
