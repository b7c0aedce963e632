/*
 * Selects the date form in TextFormatter.formatDate: short for the screen, full for DESCRIPTION.
 */
package de.talnolor.utils;

/**
 * The form of a formatted text: to be read on screen, or to be read aloud.
 */
public enum TextStyle {
    NORMAL,
    DESCRIPTION
}
