/*
 * Passes AbstractUsageTracker's send hooks on to an EventSink, each hook to one sink method.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;

import de.talnolor.app.config.tracking.TrackingConfig;
import de.talnolor.tracking.event.Event;

/**
 * Hands the built events to an EventSink: the session start as such, screens as screen views
 * (the sink's dispatchEvent), events as summarized events.
 */
class EventSinkUsageTracker extends AbstractUsageTracker {

    private final EventSink sink;

    EventSinkUsageTracker(Context context, TrackingConfig eventStore, EventSink sink) {
        super(context, eventStore);
        this.sink = sink;
    }

    @Override
    protected void sendScreen(Activity activity, Event event) {
        // The activity is not passed on; the sink sees only the event.
        sink.dispatchEvent(event);
    }

    @Override
    protected void sendEvent(Event event) {
        sink.sendEvent(event);
    }

    @Override
    protected void dispatchEvent(Event event) {
        // The names cross here: the tracker's dispatchEvent goes to the sink's
        // sendSummarizedEvent, while the sink's dispatchEvent serves screen views.
        sink.sendSummarizedEvent(event);
    }

    @Override
    protected void flush() {
        sink.flush();
    }
}
