/*
 * A pluggable menu: it builds the view, gives the drawer width in pixels, and marks the item whose
 * screen now shows.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Builds the menu view that NavigationDrawerManager puts into the drawer.
 */
public interface NavigationMenuProvider {

    View getNavigationMenu(AppCompatActivity activity, MenuActionDelegate menu);

    int getDrawerWidth(AppCompatActivity activity);

    void onItemSelected(Activity activity, String item);
}
