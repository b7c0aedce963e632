/*
 * Keeps the offset between the server and device clocks in preferences. setServerTime records the
 * sync moment for each manifest. It replaces the stored offset only when the offset moved by a
 * second or more, and then calls every registered ClockListener. getCurrentTime adds the stored
 * offset to the device clock.
 */
package de.rendavia.mticket.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceStore;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The shop's clock: the device time corrected by the server time of the last manifest.
 */
public final class ClockUtil {
    /**
     * Copy-on-write, so listeners may register or unregister during refreshAll without breaking
     * the loop, and a listener added twice is called once.
     */
    private static final CopyOnWriteArraySet<ClockListener> listeners = new CopyOnWriteArraySet<>();

    private ClockUtil() {
    }

    public static long getCurrentTime(Context context) {
        // Example: a device clock of 1,000,000 ms and a stored difference of 3,000 give 1,003,000;
        // before any sync, the default of 0 gives the device time.
        return System.currentTimeMillis() + getClockDifference(context);
    }

    public static long getClockDifference(Context context) {
        return PreferenceStore.getLong(context, MobileShopPrefKey.CLOCK_DIFFERENCE, 0L);
    }

    /**
     * Stores the server time of a manifest and when it was synced; listeners hear of a changed
     * difference.
     */
    public static void setServerTime(Context context, long serverTime) {
        PreferenceStore.put(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, SystemClock.elapsedRealtime());
        long difference = serverTime - System.currentTimeMillis();
        // differences below a second are transfer time, not a wrong clock
        if (Math.abs(difference - getClockDifference(context)) >= 1000) {
            PreferenceStore.put(context, MobileShopPrefKey.CLOCK_DIFFERENCE, difference);
            for (ClockListener listener : listeners) {
                listener.refreshAll();
            }
        }
    }

    public static long getLastManifestSyncUptime(Context context) {
        return PreferenceStore.getLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, 0L);
    }

    /**
     * A missing connectivity service, no active network, or a network that is not connected all
     * count as offline.
     */
    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static void register(ClockListener listener) {
        listeners.add(listener);
    }

    public static void unregister(ClockListener listener) {
        listeners.remove(listener);
    }
}
