/*
 * Called on each real state change, and once with the current state when the listener is
 * registered.
 */
package de.talnolor.ui.view;

/**
 * Told when an {@link ExpandView} expands or collapses, and of its state when set.
 */
public interface ExpandStateListener {
    void onExpandChanged(ExpandView expandView, boolean expanded);
}
