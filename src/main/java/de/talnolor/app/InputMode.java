/*
 * Modes of a request input screen; accepting any input is the only one.
 */
package de.talnolor.app;

/**
 * What a request input screen accepts.
 */
public enum InputMode {
    ANY_INPUT
}
