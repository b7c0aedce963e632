/*
 * Forwards a navigation item click to the bottom sheet's own listener after dismissing the sheet;
 * when no listener is set, the click reports false.
 */
package de.talnolor.app.menu;

import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

class BottomSheetMenuItemListener implements NavigationView.OnNavigationItemSelectedListener {

    final TalnolorBottomSheetMenu bottomSheetMenu;

    BottomSheetMenuItemListener(TalnolorBottomSheetMenu bottomSheetMenu) {
        this.bottomSheetMenu = bottomSheetMenu;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        bottomSheetMenu.dismiss();
        // The field is read on each click, so a listener assigned after construction still
        // applies.
        return bottomSheetMenu.navigationItemSelectedListener != null && bottomSheetMenu.navigationItemSelectedListener.onNavigationItemSelected(item);
    }
}
