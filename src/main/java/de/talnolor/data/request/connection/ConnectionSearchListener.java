/*
 * Callbacks for ConnectionSearch: per request one error, cancel or result method, then
 * onSearchFinished unless it was cancelled.
 */
package de.talnolor.data.request.connection;

import de.talnolor.app.AppError;
import de.talnolor.data.Connection;
import de.talnolor.data.ResultPosition;
import de.talnolor.data.request.RequestError;

/**
 * Receives the outcome of the requests of a {@link ConnectionSearch}, on the request's thread.
 */
public abstract class ConnectionSearchListener {
    public abstract void onAppError(AppError error);

    public abstract void onRequestError(RequestError error);

    public abstract void onCancel();

    public abstract void onSearchFinished(ScrollDirection direction);

    /**
     * The position is the last new connection for SCROLL_UP and the first new one for SCROLL_DOWN.
     */
    public abstract void onScrollLoaded(ScrollDirection direction, ResultPosition position);

    public abstract void onConnectionLoaded(Connection connection, ResultPosition position);
}
