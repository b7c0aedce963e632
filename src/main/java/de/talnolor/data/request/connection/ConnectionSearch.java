/*
 * Runs each connection request on a new thread and keeps the found connections in one list guarded
 * by this object's lock. search asks for connections at the request's time, before the first or
 * after the last known one, and merges them in; loadConnection replaces one connection with its
 * current state. The field running marks the one request whose result counts: start sets it, so a
 * newer request or cancel makes any older thread drop its result.
 */
package de.talnolor.data.request.connection;

import com.google.gson.reflect.TypeToken;

import de.talnolor.app.AppError;
import de.talnolor.data.Connection;
import de.talnolor.data.ResultPosition;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.TimetableClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A connection search on the timetable server: the first connections at the request's time, then
 * earlier and later ones, and the current state of each. One request runs at a time; starting
 * another cancels it. Results go to the listener on the request's thread.
 */
public class ConnectionSearch {
    private final ConnectionRequestParams request;
    /**
     * Read and changed only under this object's lock, since workers and callers reach it at the
     * same time.
     */
    private final List<Connection> connections = new ArrayList<>();
    /**
     * The thread whose result may still be applied; null when none may.
     */
    private Thread running;

    public ConnectionSearch(ConnectionRequestParams request) {
        this.request = request;
    }

    public ConnectionRequestParams getRequest() {
        return request;
    }

    public synchronized int size() {
        return connections.size();
    }

    public synchronized Connection get(int index) {
        return connections.get(index);
    }

    public synchronized List<Connection> getConnections() {
        // A copy, so callers can iterate while a worker changes the list.
        return new ArrayList<>(connections);
    }

    /**
     * The position of a connection of this search (by id), or -1.
     */
    public synchronized int indexOf(Connection connection) {
        for (int i = 0; connection != null && i < connections.size(); i++) {
            // Matches by id, because a reloaded connection is a new object.
            if (connections.get(i).getId().equals(connection.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * NONE searches at the request's time and loads the first connection; SCROLL_UP and
     * SCROLL_DOWN add the connections before the first or after the last one.
     */
    public void search(final ScrollDirection direction, final ConnectionSearchListener listener) {
        start(direction, listener, new Call() {
            @Override
            public Runnable call(Thread thread) throws AppError, RequestError {
                Date time;
                synchronized (ConnectionSearch.this) {
                    // Takes the anchor time under the lock; the scroll directions need at least
                    // one connection in the list.
                    time = direction == ScrollDirection.NONE ? request.getDate()
                            : connections.get(direction == ScrollDirection.SCROLL_UP ? 0 : connections.size() - 1).getDate();
                }
                String dir = direction == ScrollDirection.NONE ? "at" : direction == ScrollDirection.SCROLL_UP ? "before" : "after";
                final List<Connection> found = TimetableClient.get("/connections?" + request.toQuery(time, dir), "connections",
                        new TypeToken<List<Connection>>() { }.getType());
                synchronized (ConnectionSearch.this) {
                    // A later start or cancel has replaced running; returning null leaves the list
                    // untouched and leads to onCancel.
                    if (running != thread) {
                        return null;
                    }
                    if (direction == ScrollDirection.NONE) {
                        connections.clear();
                    }
                    // With 5 connections and 3 found, SCROLL_UP inserts at 0 and reports 2, the
                    // last new one just before the old first; SCROLL_DOWN inserts at 5 and reports
                    // 5, the first new one.
                    final int index = direction == ScrollDirection.SCROLL_UP ? found.size() - 1 : connections.size();
                    connections.addAll(direction == ScrollDirection.SCROLL_UP ? 0 : connections.size(), found);
                    // The listener runs from start, after this lock is released.
                    return () -> {
                        if (direction == ScrollDirection.NONE) {
                            listener.onConnectionLoaded(found.get(0), new ResultPosition(0));
                        } else {
                            listener.onScrollLoaded(direction, new ResultPosition(index));
                        }
                    };
                }
            }
        });
    }

    /**
     * Loads the current state of the connection at the index.
     */
    public void loadConnection(final int index, final ConnectionSearchListener listener) {
        // The id is read now on the caller's thread, which fixes which connection gets loaded.
        final String id = get(index).getId();
        start(ScrollDirection.NONE, listener, new Call() {
            @Override
            public Runnable call(Thread thread) throws AppError, RequestError {
                final Connection connection = TimetableClient.get("/connection?id=" + android.net.Uri.encode(id), "connection", Connection.class);
                synchronized (ConnectionSearch.this) {
                    // Looks the position up again by id; if the id is gone, the result is dropped
                    // as if cancelled.
                    int at = indexOf(connection);
                    if (running != thread || at < 0) {
                        return null;
                    }
                    connections.set(at, connection);
                    return () -> listener.onConnectionLoaded(connection, new ResultPosition(at));
                }
            }
        });
    }

    /**
     * Cancels the running request: its listener gets onCancel instead of the result.
     */
    public synchronized void cancel() {
        // The worker runs on until its server call returns; only its result is dropped.
        running = null;
    }

    private void start(final ScrollDirection direction, final ConnectionSearchListener listener, final Call call) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Passes this thread so the call can compare it with running.
                    Runnable report = call.call(this);
                    if (report == null) {
                        listener.onCancel();
                        // A cancelled request ends here, so it neither clears running nor gets
                        // onSearchFinished.
                        return;
                    }
                    report.run();
                } catch (AppError e) {
                    listener.onAppError(e);
                } catch (RequestError e) {
                    listener.onRequestError(e);
                }
                // Clears running only if no newer request has taken over.
                synchronized (ConnectionSearch.this) {
                    if (running == this) {
                        running = null;
                    }
                }
                // Reached after a result and after either error kind.
                listener.onSearchFinished(direction);
            }
        };
        synchronized (this) {
            // Set before the thread starts, so the worker finds itself in running unless another
            // start or cancel came first.
            running = thread;
        }
        thread.start();
    }

    private interface Call {
        /**
         * Does the request; returns the report of its result, or null when it was cancelled.
         */
        Runnable call(Thread thread) throws AppError, RequestError;
    }
}
