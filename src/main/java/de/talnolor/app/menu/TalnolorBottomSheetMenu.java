/*
 * A bottom sheet dialog that lists, in a navigation view, the items that have no tab, and hands
 * selections through a listener wrapper to the given listener.
 */
package de.talnolor.app.menu;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.view.Menu;

/**
 * The menu items that have no tab, in a bottom sheet; a selection closes it and goes to the
 * listener.
 */
public class TalnolorBottomSheetMenu extends BottomSheetDialog {

    NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener;

    /**
     * first is the index of the first item without a tab, and each item's id is its index in
     * names, so the listener maps it back as it does a tab's id. With seven names and first 4, the
     * sheet lists items 4 to 6.
     */
    TalnolorBottomSheetMenu(Context context, String[] names, String[] titles, int first,
            NavigationView.OnNavigationItemSelectedListener listener) {
        super(context);
        navigationItemSelectedListener = listener;
        NavigationView items = new NavigationView(context);
        for (int i = first; i < names.length; i++) {
            items.getMenu().add(Menu.NONE, i, i, titles[i]).setIcon(NavigationDrawerManager.getNavIcon(names[i], context.getResources(), false));
        }
        items.setNavigationItemSelectedListener(new BottomSheetMenuItemListener(this));
        setContentView(items);
    }
}
