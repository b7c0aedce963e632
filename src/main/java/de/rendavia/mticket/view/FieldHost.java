/*
 * An abstract LinearLayout that hands the field's description and controller to the input field
 * built inside it. BaseInputField reads both through its host.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.widget.LinearLayout;

import de.rendavia.mticket.model.field.FieldDescription;

/**
 * The view that an input field lives in: the field inflates its row into it.
 */
public abstract class FieldHost extends LinearLayout {
    protected FieldHost(Context context) {
        super(context);
    }

    public abstract FieldDescription getDefinition();

    public abstract FieldController getController();
}
