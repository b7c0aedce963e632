/*
 * Tells ConnectionSearch where to anchor a request and which query direction to send.
 */
package de.talnolor.data.request.connection;

/**
 * Which part of a search result a request loads: earlier connections, later ones, or none (the
 * first search or a refresh).
 */
public enum ScrollDirection {
    NONE,
    SCROLL_UP,
    SCROLL_DOWN
}
