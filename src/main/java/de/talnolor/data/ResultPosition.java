/*
 * Wraps an index into a search's connection list for the listener callbacks.
 */
package de.talnolor.data;

/**
 * The place of a connection in a search result.
 */
public class ResultPosition {
    private final int index;

    public ResultPosition(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
