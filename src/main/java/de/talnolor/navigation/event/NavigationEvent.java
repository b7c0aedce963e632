/*
 * Immutable value passed to navigation listeners: whether navigation on a connection began or
 * finished, and which connection it was.
 */
package de.talnolor.navigation.event;

import de.talnolor.data.Connection;

/**
 * The navigation along a connection started or ended.
 */
public class NavigationEvent {
    /**
     * STARTED comes from NavigationUtils.start, and ENDED from its timer at arrival.
     */
    public enum Type {
        STARTED,
        ENDED
    }

    private final Type type;
    private final Connection connection;

    public NavigationEvent(Type type, Connection connection) {
        this.type = type;
        this.connection = connection;
    }

    public Type getType() {
        return type;
    }

    public Connection getConnection() {
        return connection;
    }
}
