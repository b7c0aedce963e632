/*
 * Single callback that presents a failed request's response status to the customer.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Shows what a failed request means to the customer.
 */
public interface RequestErrorHandler {
    void handleRequestError(HttpResponseStatus status);
}
