/*
 * Reacts to a broadcast by syncing the manifest again, but only when the device is online and the
 * SDK has marked the backend unavailable. Otherwise it does nothing.
 */
package de.rendavia.mticket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.integration.TickeosSdk;

/**
 * When the connection comes back after the backend was found unavailable, the manifest is synced again.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ClockUtil.isOffline(context) && TickeosSdk.isBackendUnavailable()) {
            TickeosSdk.syncManifest(context, true, true);
        }
    }
}
