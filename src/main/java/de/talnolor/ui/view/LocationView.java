/*
 * Two stacked TextViews filled from a LocationViewModel: the name from getName and the description
 * from getDescription, which stays empty until a zone is known.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.ui.viewmodel.LocationViewModel;

/**
 * The head of a location: its name and what is known of it.
 */
public class LocationView extends LinearLayout {
    private final TextView nameText;
    private final TextView descriptionText;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameText = new TextView(context);
        descriptionText = new TextView(context);
        addView(nameText);
        addView(descriptionText);
    }

    /**
     * Reads the model only once, so after the model's location is replaced, setViewModel must be
     * called again to show the change.
     */
    public void setViewModel(LocationViewModel model) {
        nameText.setText(model.getName());
        descriptionText.setText(model.getDescription());
    }
}
