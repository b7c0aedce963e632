/*
 * Sends Events to a Piwik tracker built for one server URL and site id. sendEvent opens a new
 * Piwik session and stores the event's params as visit variables, and dispatchEvent records a
 * screen view named after the event with its params as screen variables. sendSummarizedEvent
 * records a Piwik event whose label joins the params. flush pushes the queued data to the server.
 */
package de.talnolor.tracking;

import android.content.Context;

import de.talnolor.tracking.event.Event;
import de.talnolor.tracking.event.EventParam;

import java.net.MalformedURLException;
import java.util.List;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

class PiwikUsageTracker implements EventSink {

    private Tracker tracker;

    public PiwikUsageTracker(Context context, String baseUrl, int siteId) throws MalformedURLException{
        this.tracker = Piwik.getInstance(context).newTracker(baseUrl, siteId);
    }

    @Override
    public void sendEvent(final Event event) {
        tracker.startNewSession();

        if (event != null) {
            for (int i = 0; i < event.getParams().size(); i++) {
                EventParam param = event.getParams().get(i);
                // Piwik variable slots count from 1, so the first param goes to slot 1; a null
                // event only restarts the session.
                tracker.setVisitCustomVariable(i + 1, param.getKey(), param.getValue());
            }
        }
    }

    @Override
    public void flush() {
        tracker.dispatch();
    }

    @Override
    public void dispatchEvent(Event payload) {

        TrackHelper.Screen event = TrackHelper
                .track()
                .screen(payload.getName())
                .title(payload.getName());

        for (int i = 0; i < payload.getParams().size(); i++) {
            EventParam param = payload.getParams().get(i);
            event.variable(i + 1, param.getKey(), param.getValue());
        }
        event.with(this.tracker);
    }

    @Override
    public void sendSummarizedEvent(Event event) {

        String label = joinParams(event.getParams());

        TrackHelper
                .track()
                .event(event.getName(), label)
                .with(tracker);
    }

    /**
     * Example: no params gives "-", one param gives just its value, and params a=1 and b=2 give
     * "a: 1; b: 2".
     */
    private String joinParams(List<EventParam> params) {
        if (params.size() == 0) {
            return "-";
        } else if (params.size() == 1) {
            return params.get(0).getValue();
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            EventParam p = params.get(i);
            if (i > 0) {
                sb.append("; ");
            }
            sb.append(p.getKey()).append(": ").append(p.getValue());
        }
        return sb.toString().trim();
    }
}
