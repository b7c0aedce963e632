/*
 * A TextView showing a journey's name on the colour of its product; a null journey clears the text
 * and sets colour 0, which is fully transparent.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.talnolor.data.Journey;
import de.talnolor.utils.ProductResources;

/**
 * The name of a journey's line on the colour of its product.
 */
public class ProductSignetView extends TextView {

    public ProductSignetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProduct(Journey journey) {
        setText(journey == null ? "" : journey.getName());
        // ProductResources falls back to the default product colour when no colour resource
        // matches the category.
        setBackgroundColor(journey == null ? 0 : new ProductResources(getContext(), journey).getColor());
    }
}
