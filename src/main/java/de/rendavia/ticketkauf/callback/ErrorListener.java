/*
 * Receives the HTTP response status of an error that occurred.
 */
package de.rendavia.ticketkauf.callback;

import de.rendavia.mticket.request.HttpResponseStatus;

public interface ErrorListener {
    void onErrorOccurred(HttpResponseStatus status);
}
