/*
 * A one-line-per-item list adapter over the favourites, where each row shows the item's toString.
 * ArrayAdapter works on the given list itself, so changes to that list appear after
 * notifyDataSetChanged.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.model.product.FavoriteProduct;

import java.util.ArrayList;

/**
 * The favourites' rows (their names), over the list that the favourites screen reorders.
 */
class FavoriteAdapter extends ArrayAdapter<FavoriteProduct> {
    FavoriteAdapter(Context context, ArrayList<FavoriteProduct> favorites) {
        super(context, android.R.layout.simple_list_item_1, favorites);
    }
}
