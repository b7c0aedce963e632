/*
 * Lets a menu provider open or close the surrounding menu.
 */
package de.talnolor.app.menu;

/**
 * Shows and hides a menu.
 */
public interface MenuActionDelegate {

    void showMenu();

    void hideMenu();
}
