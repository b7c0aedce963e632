package de.talnolor.app.menu;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

/**
 * MenuActionDelegate over a bare DrawerLayout; showing targets only the start edge, while hiding
 * acts on drawers at both edges.
 */
class DrawerLayoutMenuDelegate implements MenuActionDelegate {
    private final DrawerLayout drawerLayout;

    public DrawerLayoutMenuDelegate(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Shows the menu by opening the drawer at the start edge.
     */
    @Override
    public void showMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Hides the menu by closing all drawers.
     */
    @Override
    public void hideMenu() {
        drawerLayout.closeDrawers();
    }
}
