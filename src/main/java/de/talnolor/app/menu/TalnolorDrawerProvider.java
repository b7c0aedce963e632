/*
 * Adapter and click listener for the drawer's list. getNavigationMenu rebuilds one entry per
 * configured item, a marker entry for the item named push and plain entries otherwise, and wires
 * the list to this provider. Rows show the icon, title, an optional badge and a bold highlight,
 * and the active item set through onItemSelected is drawn activated with its active icon. Push
 * status is recomputed from a preference count and the active subscription count, then passed into
 * the entries before the list is redrawn.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;
import de.talnolor.notification.PushSubscriptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: one row per item of haf_nav_items, the push item with its badge and
 * highlight. The push status is read from the preferences "push" (int "subscriptions"), which the
 * push subscriptions write, and their count of those not yet arrived.
 */
public class TalnolorDrawerProvider extends BaseAdapter implements NavigationMenuProvider, Parcelable, AdapterView.OnItemClickListener {

    public static final Parcelable.Creator<TalnolorDrawerProvider> CREATOR = new TalnolorDrawerProviderCreator();

    /**
     * Rebuilt on every getNavigationMenu call; positions in the list index it directly.
     */
    private final List<NavigationMenuEntry> entries = new ArrayList<>();
    private Activity activity;
    private MenuActionDelegate menu;
    private NavigationHandler navigationHandler;
    /**
     * Null until a screen reports its item, so no row is active at first.
     */
    private String activeItem;

    @Override
    public View getNavigationMenu(AppCompatActivity activity, MenuActionDelegate menu) {
        this.activity = activity;
        this.menu = menu;
        navigationHandler = new MainNavigationHandler(activity);
        String[] names = activity.getResources().getStringArray(R.array.haf_nav_items);
        String[] titles = activity.getResources().getStringArray(R.array.haf_nav_item_titles);
        entries.clear();
        for (int i = 0; i < names.length; i++) {
            entries.add("push".equals(names[i]) ? new MarkerEntry(names[i], titles[i]) : new NonExpandableEntry(names[i], titles[i]));
        }
        ListView list = (ListView) LayoutInflater.from(activity).inflate(R.layout.haf_view_drawer, null);
        list.setAdapter(this);
        list.setOnItemClickListener(this);
        // The receiver follows the list's attach and detach events and is handed this provider.
        list.addOnAttachStateChangeListener(new PushStatusReceiver(this));
        return list;
    }

    @Override
    public int getDrawerWidth(AppCompatActivity activity) {
        // 280 density-independent pixels converted to pixels, so at density 2.0 the drawer is 560
        // px wide.
        return (int) (280 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onItemSelected(Activity activity, String item) {
        activeItem = item;
        // Redrawing the rows moves the activated state and the active icon to the new item.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer closes before navigation starts; menu is set by getNavigationMenu.
        menu.hideMenu();
        navigationHandler.performNavigation(activity, entries.get(position).getTag());
    }

    void updatePushMessageStatus(Context context) {
        SharedPreferences push = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // hasPush is true when the stored count is above zero, and activePush when the push
        // subscriptions report an active count above zero.
        boolean hasPush = push.getInt("subscriptions", 0) > 0;
        boolean activePush = PushSubscriptions.getActiveCount(context) > 0;
        PushEntryUpdater.getBadgeUpdater().updateEntries(hasPush, activePush, entries);
        PushEntryUpdater.getHighlightUpdater().updateEntries(hasPush, activePush, entries);
        // The updaters receive the entries themselves, so a redraw shows their changes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public NavigationMenuEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every view state is set below, so nothing from its last
        // item remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_drawer_item, parent, false);
        NavigationMenuEntry entry = entries.get(position);
        boolean active = entry.getTag().equals(activeItem);
        row.setActivated(active);
        ((ImageView) row.findViewById(R.id.drawer_item_icon)).setImageDrawable(
                NavigationDrawerManager.getNavIcon(entry.getTag(), parent.getResources(), active));
        TextView title = row.findViewById(R.id.drawer_item_title);
        title.setText(entry.getTitle());
        View badge = row.findViewById(R.id.drawer_item_badge);
        // Only marker entries carry a badge state; all others count as 3, which hides the badge.
        // Any other state shows the badge, enabled only for state 1.
        int badgeState = entry instanceof MarkerEntry ? ((MarkerEntry) entry).getBadgeState() : 3;
        badge.setVisibility(badgeState == 3 ? View.GONE : View.VISIBLE);
        badge.setEnabled(badgeState == 1);
        // Bold only for a highlighted marker entry; other rows reset to normal so that recycled
        // rows lose the bold.
        title.setTypeface(null, entry instanceof MarkerEntry && ((MarkerEntry) entry).isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
