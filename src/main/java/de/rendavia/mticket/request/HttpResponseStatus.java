/*
 * Pairs an HTTP status code with the optional message that was read from the reply.
 */
package de.rendavia.mticket.request;

/**
 * The HTTP status of a reply; code 0 means that the server was not reached.
 */
public class HttpResponseStatus {
    private final int statusCode;
    private final String message;

    public HttpResponseStatus(int statusCode) {
        this(statusCode, null);
    }

    public HttpResponseStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 2xx counts, so code 0 and redirects such as 302 are not successful.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String toString() {
        // Prints, for example, "404 Not found", or just "0" when there is no message.
        return statusCode + (message == null ? "" : " " + message);
    }
}
