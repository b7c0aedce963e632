/*
 * A checked exception that carries the cause of a failed request.
 */
package de.talnolor.app;

/**
 * A request that failed in the app: the server did not answer or answered something unreadable.
 */
public class AppError extends Exception {
    public AppError(Throwable cause) {
        super(cause);
    }
}
