/*
 * Holds a top-seller row's name, description and price views together with the list adapter that
 * made the row.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.widget.TextView;

/**
 * The views of a top-seller row of the product list.
 */
final class ProductEntryHolder {
    final ProductListAdapter adapter;
    TextView nameView;
    TextView descriptionView;
    TextView priceView;

    ProductEntryHolder(ProductListAdapter adapter) {
        this.adapter = adapter;
    }
}
