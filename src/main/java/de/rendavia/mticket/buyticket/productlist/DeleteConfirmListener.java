/*
 * Confirm action of the favourite delete dialog: it removes the chosen entry from the favourites
 * screen's list, tells that screen's adapter to redraw, and then has the screen save the new
 * order.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.DialogInterface;

import de.rendavia.mticket.model.product.FavoriteProduct;

/**
 * Deletes the favourite once the customer confirms.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteListFragment fragment;
    final FavoriteProduct item;

    DeleteConfirmListener(FavoriteListFragment fragment, FavoriteProduct item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List.remove drops only the first entry equal to the item; if none matches, nothing is
        // removed but the redraw and save still run.
        fragment.favorites.remove(item);
        fragment.favoriteAdapter.notifyDataSetChanged();
        fragment.saveOrder();
    }
}
