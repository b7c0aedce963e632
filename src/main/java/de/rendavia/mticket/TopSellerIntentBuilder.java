/*
 * Builds an intent that asks the shop activity to show one product's screen. forProduct must be
 * called before build, because build reads the stored id and origin. The product is looked up in
 * the database at build time and packed, with the action and origin, into a bundle under the
 * library's data extra.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.repository.product.ProductRepository;

/**
 * Builds the intent that opens a top seller's product screen in the shop's activity.
 */
public class TopSellerIntentBuilder {
    /**
     * Stays 0 until forProduct is called.
     */
    private int productIdentifier;
    private String origin;

    public TopSellerIntentBuilder forProduct(int productIdentifier, String origin) {
        this.productIdentifier = productIdentifier;
        this.origin = origin;
        return this;
    }

    public Intent build(Context context) {
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_PRODUCT_SCREEN);
        data.putParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT",
                new ProductRepository(context, DatabaseProvider.getInstance(context)).getProduct(productIdentifier));
        data.putString("origin", origin);
        return new Intent(context, TickeosActivity.class).putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data);
    }
}
