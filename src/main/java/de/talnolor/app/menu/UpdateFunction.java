/*
 * Declares the function that turns a marker entry and the two push flags into the entry to show in
 * its place.
 */
package de.talnolor.app.menu;

import de.talnolor.app.menu.entries.MarkerEntry;

/**
 * Gives the entry that replaces a push marker entry for the current push status.
 */
public interface UpdateFunction {

    MarkerEntry apply(MarkerEntry markerEntry, boolean hasPushMessages, boolean activePushMessages);
}
