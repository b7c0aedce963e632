/*
 * Fed by EventSinkUsageTracker, which calls one of these methods for each kind of tracking call.
 */
package de.talnolor.tracking;

import de.talnolor.tracking.event.Event;

/**
 * A tracking back end: receives the session start, screen views and events, and sends on flush.
 */
interface EventSink {

    void sendEvent(Event event);

    void dispatchEvent(Event event);

    void sendSummarizedEvent(Event event);

    void flush();
}
