/*
 * Derives one resource name from the journey's category and looks it up both as a drawable and as
 * a colour, falling back to the default product resources when that name does not exist.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.avv.R;
import de.talnolor.data.Journey;

/**
 * The icon and colour of a journey's product category: drawable and colour haf_prod_CATEGORY.
 */
public class ProductResources {
    private final Context context;
    private final String name;

    public ProductResources(Context context, Journey journey) {
        this.context = context;
        // The category's text form is lowercased, so category BUS gives haf_prod_bus.
        this.name = "haf_prod_" + String.valueOf(journey.getCategory()).toLowerCase();
    }

    public Drawable getIcon() {
        // getIdentifier gives 0 for a missing resource, which selects the default; the null theme
        // means no theme attributes are resolved.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id != 0 ? id : R.drawable.haf_prod_default, null);
    }

    public int getColor() {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(id != 0 ? id : R.color.haf_prod_default, null);
    }
}
