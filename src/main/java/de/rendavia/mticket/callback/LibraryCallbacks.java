/*
 * Callbacks to the shop's host activity: unauthorized answers, other failed requests with their
 * HTTP status, and the start and end of a ticket inspection.
 */
package de.rendavia.mticket.callback;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * What the shop's requests and the ticket inspection tell the shop's activity.
 */
public interface LibraryCallbacks {
    void onUnauthorized();

    void onRequestError(HttpResponseStatus status);

    void onTicketInspectionRequested(TicketInspection inspection);

    void onTicketInspectionEnded();
}
