/*
 * Callback with one method, run when a navigation event occurs.
 */
package de.talnolor.navigation;

/**
 * Something to do on a navigation event.
 */
public interface NavigationTask {
    void execute();
}
