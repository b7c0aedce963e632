/*
 * Immutable event parameter; it implements Serializable so it can be written out with the events
 * that hold it.
 */
package de.talnolor.tracking.event;

import java.io.Serializable;

/**
 * A parameter of an event, under the name that is sent.
 */
public class EventParam implements Serializable {

    private final String key;
    private final String value;

    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
