/*
 * Exception that carries the server's error code, which is also used as its message.
 */
package de.talnolor.data.request;

/**
 * An error that the server answered a request with, by its code.
 */
public class RequestError extends Exception {
    private final String code;

    public RequestError(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
