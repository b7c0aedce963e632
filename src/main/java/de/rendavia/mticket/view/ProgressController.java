/*
 * Keeps a loading flag and mirrors it onto a menu item's visibility. The item and the flag may be
 * set in either order, because both setters rerun update; without an item, the flag is just stored
 * until one arrives.
 */
package de.rendavia.mticket.view;

import android.view.MenuItem;

/**
 * The progress indicator in the action bar (menu item tickeos_progressbar).
 */
public class ProgressController {
    private MenuItem menuItem;
    private boolean loading;

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        update();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        update();
    }

    public void setFinished(boolean finished) {
        setLoading(!finished);
    }

    public boolean isLoading() {
        return loading;
    }

    private void update() {
        if (menuItem != null) {
            menuItem.setVisible(loading);
        }
    }
}
