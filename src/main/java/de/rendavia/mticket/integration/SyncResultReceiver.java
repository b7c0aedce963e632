/*
 * Receives the manifest sync service's result code and turns it into SDK state and listener calls:
 * product sync listeners hear of success or failure, backend listeners of an unavailable or
 * switched-off backend. The silent flag only suppresses the error dialog; listeners are told of a
 * failure in either case.
 */
package de.rendavia.mticket.integration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.DownloadCompletionListener;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;

/**
 * ResultReceiver is Parcelable, so lint expects a CREATOR field; this subclass declares none.
 */
@SuppressLint("ParcelCreator")
final class SyncResultReceiver extends BaseResultReceiver {
    private Context context;
    private boolean silent;

    SyncResultReceiver(Handler handler, Context context, boolean silent) {
        super(handler);
        this.context = context;
        this.silent = silent;
    }

    @Override
    protected final void onReceiveResult(final int resultCode, final Bundle resultData) {
        switch (resultCode) {
            case ManifestSyncService.RESULT_SYNCED:
                for (final SyncListener lst : TickeosSdk.productSyncListeners) {
                    lst.onProductSyncFinished();
                }
                // The flag is set after the listeners run, so inside onProductSyncFinished it
                // still reads false unless an earlier sync set it.
                TickeosSdk.productSyncDone = true;
                break;

            case ManifestSyncService.RESULT_UNAVAILABLE:
                TickeosSdk.backendUnavailable = true;

                // Listeners are called 100 ms later through a Handler on the current thread's
                // Looper, unlike RESULT_BACKEND_OFF, which calls them at once.
                new Handler().postDelayed(new BackendListenerNotifier(this), 100L);
                break;

            case ManifestSyncService.RESULT_UP_TO_DATE:
                // no listener is notified for this result
                for (final DownloadCompletionListener lst : TickeosSdk.backendListeners) {
                }
                break;

            case ManifestSyncService.RESULT_BACKEND_OFF:
                TickeosSdk.backendUnavailable = true;
                for (final DownloadCompletionListener lst : TickeosSdk.backendListeners) {
                    lst.onBackendUnavailable();
                }
                break;

            default:
                // Any other code is treated as an error, with the HTTP status read from the result
                // bundle.
                final HttpResponseStatus status = convertResultDataToHttpResponseStatus(resultData);
                if (!silent) {
                    if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                        ErrorDialogFactory.create(context, status).show();
                    }
                }
                for (final SyncListener lst : TickeosSdk.productSyncListeners) {
                    lst.onProductSyncFailed(status.getStatusCode());
                }
                break;
        }
    }
}
