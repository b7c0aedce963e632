/*
 * Keeps one shared set of trackers alive while any caller holds a tracking id. startTracking hands
 * out an id and, for the first holder while tracking is enabled, creates the trackers and starts
 * their sessions; stopTracking or stopAllTracking ends the sessions and drops the trackers once no
 * ids remain. Each track call is forwarded to every current tracker and does nothing while there
 * are none. All public methods synchronize on the class, which guards the static state.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.AppConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackingManager {

    private static List<UsageTracker> trackers;

    private static String lastScreen;

    /**
     * Ids rise from this start value by one per startTracking call, whether or not tracking is
     * enabled.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(666);
    private static final Set<Integer> activeIds = new HashSet<>();

    private static void initTrackers(Context context) {
        if (trackers == null) {
            trackers = UsageTrackerFactory.createTrackers(context);
        }
    }

    public static synchronized int startTracking(Context context){

        int trackingId = nextId();
        // Sessions start only when no ids are active; if tracking is disabled at that moment,
        // later callers get ids but no trackers until all ids are released.
        if(AppConfig.getInstance().isTrackingEnabled() && !hasActiveIds()) {
            initTrackers(context);
            for (UsageTracker tracker : trackers) {
                tracker.startSession();
            }
        }
        // Added after the check, so hasActiveIds above still describes the state before this call.
        activeIds.add(trackingId);

        return trackingId;
    }

    private static synchronized void releaseTrackers(){
        if(!hasActiveIds() && trackers != null) {
            for (UsageTracker tracker : trackers) {
                tracker.endSession();
            }
            // Clearing the list makes all track calls no-ops until tracking starts again; the
            // next session reports its first screen whatever the last one was.
            trackers = null;
            lastScreen = null;
        }
    }

    public static synchronized void stopTracking(int id){

        // Unknown or already stopped ids are ignored, so stopping the same id twice cannot end a
        // session another holder still needs.
        if(!isActive(id)){
            return;
        }

        activeIds.remove(id);
        releaseTrackers();
    }

    public static synchronized void stopAllTracking(){
        activeIds.clear();
        releaseTrackers();
    }

    private static synchronized int nextId(){
        return idCounter.getAndIncrement();
    }

    private static boolean hasActiveIds(){
        return !activeIds.isEmpty();
    }

    private static boolean isActive(int id){
        return activeIds.contains(id);
    }

    public static synchronized void trackEvent(final String eventKey, final KeyValue... params){
        if(trackers != null) {
            for (UsageTracker tracker : trackers) {
                tracker.trackEvent(eventKey, toParamMap(params));
            }
        }
    }

    public static synchronized void trackEventWithPrefix(final String prefix, final String value, final  KeyValue... params){
        if(trackers != null) {
            for (UsageTracker tracker : trackers) {
                tracker.trackEventWithPrefix(prefix, value, toParamMap(params));
            }
        }
    }

    public static synchronized void trackScreen(@Nullable Activity activity, String screen, KeyValue... params){
        // Repeating the same screen in a row within a session is reported once. lastScreen only
        // changes when trackers exist, and releasing them clears it.
        if(trackers != null && !TextUtils.equals(screen, lastScreen)){

            for (UsageTracker tracker : trackers) {
                tracker.trackScreen(activity, screen, toParamMap(params));
            }

            lastScreen = screen;
        }
    }

    //Helper methods

    private static Map<String, String> toParamMap(KeyValue[] params) {
        // A new map per call and per tracker; with a repeated key the later KeyValue wins, e.g.
        // value=a then value=b gives value=b.
        Map<String, String> paramMap = new HashMap<>(params.length);
        for(KeyValue param: params){
            paramMap.put(param.key, param.value);
        }
        return paramMap;
    }

}
