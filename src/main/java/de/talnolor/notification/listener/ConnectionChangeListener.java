/*
 * Three callbacks: a trip changed (given as a string), the connection details changed, and a
 * reset.
 */
package de.talnolor.notification.listener;

/**
 * Told of changes to the push subscriptions that concern a connection.
 */
public interface ConnectionChangeListener {
    void notifyTripChanged(String tripString);

    void notifyConnectionDetailsChanged();

    void onReset();
}
