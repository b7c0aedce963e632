/*
 * Forwards plain tracking events to a wearable through WearClient, which exists only between
 * startSession and endSession, so events outside a session are dropped. Screens and prefixed
 * events are not sent; debug builds only log them.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import de.talnolor.utils.DebugUtils;
import de.talnolor.wear.WearClient;

import java.util.Map;

public class WearUsageTracker implements UsageTracker {

    private Context context;

    /**
     * Null before startSession and after endSession; trackEvent checks it for that reason.
     */
    WearClient wearClient;

    public WearUsageTracker(Context context){
        this.context = context;
    }

    @Override
    public void startSession() {
        wearClient = new WearClient(context);
    }

    @Override
    public void endSession() {
        wearClient = null;
    }

    @Override
    public void trackScreen(Activity activity, String screen, Map<String, String> params) {
        if(DebugUtils.isDebug()){
            Log.w("WearUsageTracker", "Tracking screens from wear not yet supported " + screen + ": ");
        }
    }

    @Override
    public void trackEvent(String key, Map<String, String> params) {
        if(wearClient != null) {
            // Each event goes out on the "tracking_provider" path with its key, params and this
            // tracker.
            wearClient.sendMessage("tracking_provider", new WearEventMessage(this, key, params));
        }
    }

    @Override
    public void trackEventWithPrefix(String prefix, String id, Map<String, String> params) {
        if(DebugUtils.isDebug()) {
            Log.w("WearUsageTracker", "Tracking external events from wear not yet supported " + id + ": ");
        }
    }

}
