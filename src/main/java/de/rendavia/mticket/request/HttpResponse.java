/*
 * Holds the status, header map and body text of one reply as send read them, and looks up headers
 * by name.
 */
package de.rendavia.mticket.request;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final HttpResponseStatus status;
    private final Map<String, List<String>> headers;
    private final String body;

    public HttpResponse(HttpResponseStatus status, Map<String, List<String>> headers, String body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

    /**
     * Matches names ignoring case and returns only the first value. The status-line entry, whose
     * key is null, never matches, and an unknown name gives null.
     */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String getBody() {
        return body;
    }
}
