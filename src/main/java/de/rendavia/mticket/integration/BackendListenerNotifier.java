/*
 * Runnable that SyncResultReceiver posts with a delay to tell every registered backend listener
 * that the backend is unavailable.
 */
package de.rendavia.mticket.integration;

import de.rendavia.mticket.DownloadCompletionListener;

final class BackendListenerNotifier implements Runnable {
    final SyncResultReceiver receiver;

    BackendListenerNotifier(final SyncResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        for (final DownloadCompletionListener lst : TickeosSdk.backendListeners) {
            lst.onBackendUnavailable();
        }
    }
}
