/*
 * Carries out the menu item named by the string, in the given context.
 */
package de.talnolor.app.menu;

import android.content.Context;

/**
 * Carries out the action of a menu item.
 */
public interface NavigationHandler {

    boolean performNavigation(Context context, String item);
}
