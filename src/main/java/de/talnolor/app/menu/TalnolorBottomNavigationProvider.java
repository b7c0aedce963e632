/*
 * Builds a bottom navigation bar from the item name and title arrays. Each menu id is the item's
 * index into the names, so a selected id maps straight back to its name for the navigation
 * handler; the more tab uses a reserved negative id instead. The same selection method serves both
 * the bar and the bottom sheet, whose items carry indices too. getNavigationMenu must run before
 * any other call, since it sets the activity, handler, names and view.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.talnolor.android.avv.R;

/**
 * Bottom navigation over the items of haf_nav_items: up to five tabs; with more items, four tabs
 * and a "more" tab that opens the rest in a TalnolorBottomSheetMenu.
 */
public class TalnolorBottomNavigationProvider implements NavigationMenuProvider, Parcelable,
        BottomNavigationView.OnNavigationItemSelectedListener, NavigationView.OnNavigationItemSelectedListener {

    public static final Parcelable.Creator<TalnolorBottomNavigationProvider> CREATOR = new TalnolorBottomNavigationProviderCreator();

    /**
     * Negative, so it never collides with an item index.
     */
    private static final int MORE = -1;

    private Activity activity;
    private NavigationHandler navigationHandler;
    private String[] names;
    private BottomNavigationView view;
    private TalnolorBottomSheetMenu sheet;

    NavigationHandler createNavigationHandler(Activity activity) {
        return new MainNavigationHandler(activity);
    }

    @Override
    public View getNavigationMenu(AppCompatActivity activity, MenuActionDelegate menu) {
        this.activity = activity;
        navigationHandler = createNavigationHandler(activity);
        Resources res = activity.getResources();
        names = res.getStringArray(R.array.haf_nav_items);
        String[] titles = res.getStringArray(R.array.haf_nav_item_titles);
        // More than five items leave room for four tabs plus the more tab. Seven items give tabs 0
        // to 3 and a sheet with items 4 to 6, while five items give five tabs and no sheet.
        int tabs = names.length > 5 ? 4 : names.length;
        view = new BottomNavigationView(activity);
        for (int i = 0; i < tabs; i++) {
            view.getMenu().add(Menu.NONE, i, i, titles[i]).setIcon(NavigationDrawerManager.getNavIcon(names[i], res, false));
        }
        if (tabs < names.length) {
            view.getMenu().add(Menu.NONE, MORE, tabs, R.string.haf_more).setIcon(R.drawable.haf_nav_icon_more);
            sheet = new TalnolorBottomSheetMenu(activity, names, titles, tabs, this);
        }
        view.setOnNavigationItemSelectedListener(this);
        return view;
    }

    @Override
    public int getDrawerWidth(AppCompatActivity activity) {
        return 0;
    }

    /**
     * Tabs are checked when their stack shows (onItemSelected), not on the tap itself.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MORE) {
            // The sheet exists whenever the more tab does, since both are created together.
            sheet.show();
        } else {
            navigationHandler.performNavigation(activity, names[item.getItemId()]);
        }
        return false;
    }

    @Override
    public void onItemSelected(Activity activity, String item) {
        for (int i = 0; i < view.getMenu().size(); i++) {
            MenuItem tab = view.getMenu().getItem(i);
            // The more tab is skipped because its id is not an index, and an item that lives only
            // in the sheet checks no tab.
            if (tab.getItemId() != MORE && names[tab.getItemId()].equals(item)) {
                tab.setChecked(true);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
