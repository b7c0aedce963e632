/*
 * Holder whose response and data are fixed at construction.
 */
package de.rendavia.ticketkauf.service;

import de.rendavia.mticket.request.HttpResponse;

/**
 * The outcome of a request: the response (null when the server was not reached) and its parsed data.
 */
public class ServiceResult<T> {
    private final HttpResponse response;
    /**
     * May be null; the place search checks for null and empty before using the list.
     */
    private final T data;

    public ServiceResult(HttpResponse response, T data) {
        this.response = response;
        this.data = data;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public T getData() {
        return data;
    }
}
