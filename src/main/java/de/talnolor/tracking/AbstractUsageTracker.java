/*
 * Builds Event objects from definitions looked up in a TrackingConfig and passes them to four
 * abstract hooks that each subclass implements for its backend. Session starts use the
 * "session-start" definition filled with device details, screens go to sendScreen, and plain or
 * prefixed events go to dispatchEvent. Keys with no definition are dropped, except plain event
 * keys that the config allows without one, and only debug builds log the miss. Ending a session
 * only calls flush.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import de.talnolor.app.config.tracking.ConfigElement;
import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.tracking.event.Event;
import de.talnolor.utils.DebugUtils;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractUsageTracker implements UsageTracker {

    private Context context;
    private TrackingConfig eventStore;

    AbstractUsageTracker(Context context, TrackingConfig eventStore) {
        this.context = context;
        this.eventStore = eventStore;
    }

    @Override
    public void startSession() {

        // With no "session-start" definition, sendEvent still runs with null, so every subclass's
        // sendEvent has to accept a null event.
        ConfigElement eventDefinition = eventStore.getSessionEvent("session-start");

        if (eventDefinition == null) {
            sendEvent(null);
        } else {
            // The device map serves as the value map, so only device keys named by the
            // definition's params end up in the event.
            Event event = Event.fromEventDefinition(eventDefinition, collectDeviceInfo());
            sendEvent(event);
        }
    }

    @Override
    public void endSession() {
        this.flush();
    }

    @Override
    public void trackEvent(String key, Map<String, String> params) {

        ConfigElement eventDefinition = eventStore.getEvent(key);

        if (eventDefinition != null) {
            Event event = Event.fromEventDefinition(eventDefinition, params);
            dispatchEvent(event);
        }else if(eventStore.allowsUndefinedEvent(key)){
            Event event = Event.create(key, params);
            dispatchEvent(event);
        }else if(DebugUtils.isDebug()){
            Log.w("TRACKING", "No event defined with key: "+key);
        }
    }

    @Override
    public void trackEventWithPrefix(String prefix, String id, Map<String, String> params) {

        ConfigElement eventDefinition = eventStore.getPrefix(prefix);

        if (eventDefinition != null) {
            Event event = Event.fromPrefixedDefinition(eventDefinition, id, params);
            dispatchEvent(event);
        }else if(DebugUtils.isDebug()){
            Log.w("TRACKING", "No such prefix defined: "+ prefix);
        }
    }

    @Override
    public void trackScreen(Activity activity, String id, Map<String, String> params) {

        ConfigElement eventDefinition = eventStore.getScreen(id);

        if (eventDefinition != null) {
            Event event = Event.fromEventDefinition(eventDefinition, params);
            sendScreen(activity, event);
        }else if(DebugUtils.isDebug()){
            Log.w("TRACKING", "No screen defined with key: "+id);
        }
    }

    /**
     * Always fills the same five keys; if the app's own package cannot be found, app-version
     * becomes "unknown".
     */
    private Map<String, String> collectDeviceInfo() {
        HashMap<String, String> infoMap = new HashMap<>();

        infoMap.put("platform", "Android");
        infoMap.put("os-version", Build.VERSION.RELEASE);
        infoMap.put("device-vendor", Build.MANUFACTURER);
        infoMap.put("device-model", Build.MODEL);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            infoMap.put("app-version", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            infoMap.put("app-version","unknown");
        }

        return infoMap;
    }

    protected abstract void sendScreen(Activity activity, Event event);

    protected abstract void sendEvent(Event event);

    /**
     * Receives every plain and prefixed event built by trackEvent and trackEventWithPrefix; these
     * callers never pass null.
     */
    protected abstract void dispatchEvent(Event event);

    protected abstract void flush();
}
