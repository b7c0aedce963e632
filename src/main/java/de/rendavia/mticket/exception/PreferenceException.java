/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package de.rendavia.mticket.exception;

public class PreferenceException extends Exception {
    public PreferenceException(String message) {
        super(message);
    }
}
