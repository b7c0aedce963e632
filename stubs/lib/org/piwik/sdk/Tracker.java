package org.piwik.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Piwik tracker: queues tracking requests (site, visitor, new visit, visit
 * custom variables) and sends them as GET requests to the tracking URL on {@link #dispatch()}.
 */
public class Tracker {

    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final URL url;
    private final int siteId;
    private final String visitorId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final List<String> queue = new ArrayList<>();
    private JSONObject visitVariables = new JSONObject();
    private boolean newVisit;

    Tracker(URL url, int siteId) {
        this.url = url;
        this.siteId = siteId;
    }

    /** Starts a new visit: the next request opens it, and visit variables start empty. */
    public synchronized Tracker startNewSession() {
        newVisit = true;
        visitVariables = new JSONObject();
        return this;
    }

    /** Sets a visit custom variable, sent with each later request of the visit. */
    public synchronized Tracker setVisitCustomVariable(int index, String name, String value) {
        try {
            visitVariables.put(String.valueOf(index), new JSONArray().put(name).put(value));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    synchronized void track(Map<String, String> params) {
        StringBuilder query = new StringBuilder("idsite=" + siteId + "&rec=1&_id=" + visitorId);
        if (newVisit) {
            query.append("&new_visit=1");
            newVisit = false;
        }
        if (visitVariables.length() > 0) {
            query.append("&_cvar=").append(encode(visitVariables.toString()));
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append('&').append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        queue.add(query.toString());
    }

    /** Sends the queued requests, in order, on a background thread. */
    public synchronized void dispatch() {
        final List<String> requests = new ArrayList<>(queue);
        queue.clear();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                for (String query : requests) {
                    send(query);
                }
            }
        });
    }

    private void send(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            System.err.println("Piwik: request not sent: " + e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
