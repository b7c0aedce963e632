/*
 * The two ways of presenting the app menu.
 */
package de.talnolor.app;

/**
 * How the menu is shown: a side drawer, or bottom navigation whose tabs group the stacks.
 */
public enum NavigationType {
    DRAWER,
    TABBED_GROUPS
}
