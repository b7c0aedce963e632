/*
 * Shows the stored favorite products in a draggable list and lets the user buy, reorder, rename or
 * delete them. onCreateView loads the favorites from a FavoriteStore and hands the same list to
 * the adapter and to the list view's dataList, so drop positions index the items shown. A tap
 * opens the buy screen for the favorite. Dropping a row on the delete or rename action opens a
 * dialog whose confirm listener receives this fragment. Finishing a drag writes the displayed
 * order back through saveOrder.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.util.ThemeResolver;
import de.rendavia.mticket.view.draggablelistview.DragHoverListener;
import de.rendavia.mticket.view.draggablelistview.DraggableListView;
import de.rendavia.mticket.view.draggablelistview.DropListener;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;

/**
 * Class to display the list of favorite products, so they can be
 * bought again.
 */

public class FavoriteListFragment extends BaseFragment implements AdapterView.OnItemClickListener, DragHoverListener,
        DropListener {

    /**
     * Log tag for the error and warning messages below.
     */
    public static final String TAG = FavoriteListFragment.class.getSimpleName();

    private DraggableListView<FavoriteProduct> favoritesListView;
    /**
     * Filled in onCreateView; onDropped checks drop positions against its size before reading an
     * item.
     */
    ArrayList<FavoriteProduct> favorites;
    FavoriteAdapter favoriteAdapter;
    FavoriteStore favoriteStore;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public FavoriteListFragment() {
    }

    public FavoriteListFragment(NavigationController fragment) {
        super(fragment);
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Favorites can be browsed without logging in.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_favoritelist, container, false);
        favoritesListView = (DraggableListView<FavoriteProduct>) view.findViewById(R.id.tickeos_favorite_listview);
        // AdapterView shows this view instead of the rows when there are no favorites.
        favoritesListView.setEmptyView(view.findViewById(R.id.tickeos_empty_view));
        ViewGroup actionsLayout = (ViewGroup) view.findViewById(R.id.tickeos_listview_actions);

        // The process-wide database instance gets the application context rather than the
        // activity.
        Context applicationContext = getActivity().getApplicationContext();
        DatabaseProvider db = DatabaseProvider.getInstance(applicationContext);
        favoriteStore = new FavoriteStore(getActivity(), db);
        favorites = favoriteStore.getFavorites();

        favoriteAdapter = new FavoriteAdapter(getActivity(), favorites);
        favoritesListView.setAdapter(favoriteAdapter);
        favoritesListView.setOnItemClickListener(this);
        // The view reorders this same list while dragging, which is why saveOrder reads the
        // adapter afterwards.
        favoritesListView.dataList = this.favorites;
        // Binds the delete and rename drop targets; this fragment receives onDropped for them.
        favoritesListView.setActionLayout(actionsLayout, this);
        favoritesListView.setDragListener(this);

        return view;
    }

    @Override
    protected void setupNavigation() {
        // The favorites list is a top-level screen, so it has no back button and shows the default
        // title.
        getNavigationController().setBackButtonVisible(false);
        getNavigationController().resetTitle();
        getNavigationController().refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favoritetlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the item from the adapter, so a tap after reordering opens the row at its
        // displayed position.
        FavoriteProduct favorite = favoriteAdapter.getItem(position);
        BuyTicketFragment buyTicketFragment = new BuyTicketFragment(getConFragment(), favorite);
        // Marks the buy screen as opened from a favorite; ProductClickListener uses "direct"
        // instead.
        buyTicketFragment.initArguments().putString("origin", "favourite");
        getEosFragmentManager().showFragment(buyTicketFragment, BuyTicketFragment.TAG);
    }

    /**
     * Copies the adapter's items in their displayed order and stores that order. With three rows
     * dragged into the order C, A, B, the list passed on is C, A, B. With no rows an empty list is
     * stored.
     */
    final void saveOrder() {
        int count = favoritesListView.getAdapter().getCount();
        ArrayList<FavoriteProduct> items = new ArrayList<FavoriteProduct>(count);
        for (int i = 0; i < count; i++) {
            items.add(i, (FavoriteProduct) favoritesListView.getAdapter().getItem(i));
        }
        favoriteStore.updateFavorites(items);
        // Lets other parts of the app that listen to the store know that the favorites changed.
        FavoriteStore.notifyChanged(getContext());
    }

    /**
     * Update a view depending on if it is hovered.
     *
     * @param view      The view to update.
     * @param isHovered A flag to indicate if it is hovered.
     */
    @Override
    public final void updateDragHover(View view, boolean isHovered) {
        // Only text views with a start icon can be restyled; any other view is logged and left
        // unchanged.
        if (!(view instanceof TextView)) {
            LogCat.e(TAG, "updateDragHover: invalid view: " + view);
            return;
        }

        TextView textView = (TextView) view;
        Drawable[] drawable = textView.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the left icon.
        Drawable start = drawable[0];
        if (start != null) {
            if (isHovered) {
                // Multiplying with gray darkens the icon while a row hovers over it;
                // clearColorFilter restores it.
                start.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                start.clearColorFilter();
            }
        }
        int color;
        if (isHovered) {
            // These are theme attribute ids, not colors; resolveColor turns them into the colors
            // of the current theme.
            color = android.R.attr.textColorPrimary;
        } else {
            color = R.attr.tickeos_text_color_description;
        }
        color = ThemeResolver.resolveColor(getActivity(), color);
        textView.setTextColor(color);

        // Reapplies only the left icon with its own size, so any top, right or bottom drawable is
        // removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(start, null, null, null);
    }

    /**
     * Called when the dragged view is dropped.
     *
     * @param sourceView   The source view.
     * @param itemPosition The position of the dragged item.
     */
    @Override
    public final void onDropped(View sourceView, int itemPosition) {
        // A drop with no source view does nothing.
        if (sourceView != null) {
            int viewId = sourceView.getId();
            if (viewId == R.id.tickeos_listview_action_delete) {
                // An out-of-range position returns without a dialog.
                if (itemPosition < 0 || itemPosition >= favorites.size()) {
                    return;
                }
                // show dialog
                FavoriteProduct item = favorites.get(itemPosition);
                if (item != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The confirmation text is a format string that receives the favorite's name.
                    builder.setMessage(String.format(mActivity.getResources().getString(R.string.fav_prod_delete_confirm), item.getName()));
                    // Confirming hands this fragment and the item to DeleteConfirmListener; cancel
                    // only closes the dialog.
                    builder.setPositiveButton(getActivity().getString(R.string.dialog_set), new DeleteConfirmListener(this, item));
                    builder.setNegativeButton(getActivity().getString(R.string.dialog_cancel), null);
                    builder.create().show();
                }
            } else if (viewId == R.id.tickeos_listview_action_rename) {
                if (itemPosition < 0 || itemPosition >= favorites.size()) {
                    return;
                }
                // rename dialog
                FavoriteProduct item = favorites.get(itemPosition);
                if (item == null) {
                    return;
                }
                // The input field starts with the current name so the user can edit it.
                final EditText input = new EditText(getActivity());
                input.setText(item.getName());

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.fav_prod_rename_title));
                builder.setMessage(getActivity().getString(R.string.fav_prod_rename_text));
                builder.setView(input);
                // The listener gets the input field and position so it can read the new name when
                // the user confirms.
                builder.setPositiveButton(getActivity().getString(R.string.dialog_set), new RenameConfirmListener(this, item, input, itemPosition));
                builder.setNegativeButton(getActivity().getString(R.string.dialog_cancel), null);
                AlertDialog renameDialog = builder.create();
                // The focus listener is attached after create() because it needs the dialog
                // instance.
                input.setOnFocusChangeListener(new RenameFocusListener(this, renameDialog));
                renameDialog.show();
                // Opens the soft keyboard once the dialog is shown.
                ThemeResolver.showKeyboard(input);
            } else {
                // Drops on any view other than delete or rename are only logged.
                LogCat.w(TAG, "onDropped: unknown view: " + viewId);
            }
        }
    }

    /**
     * Called when dragging has completed; saves the new order.
     */
    @Override
    public final void onDragCompleted() {
        // Writes the order to storage once the drag ends, not on every move.
        saveOrder();
    }
}
