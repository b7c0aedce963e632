/*
 * Confirm action of the favourite rename dialog: it reads the input and trims it. Only a non-blank
 * result renames the item, redraws the list and saves.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.DialogInterface;
import android.widget.EditText;

import de.rendavia.mticket.model.product.FavoriteProduct;

/**
 * Gives the favourite the entered name once the customer confirms; an empty name keeps the old one.
 */
final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteListFragment fragment;
    final FavoriteProduct item;
    final EditText input;

    RenameConfirmListener(FavoriteListFragment fragment, FavoriteProduct item, EditText input, int position) {
        this.fragment = fragment;
        this.item = item;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming makes whitespace-only input count as empty: "  Work " becomes "Work", while "
        // " keeps the old name and saves nothing.
        String name = input.getText().toString().trim();
        if (!name.isEmpty()) {
            item.setName(name);
            fragment.favoriteAdapter.notifyDataSetChanged();
            fragment.saveOrder();
        }
    }
}
