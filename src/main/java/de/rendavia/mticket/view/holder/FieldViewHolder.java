/*
 * Base of a field row's views: it keeps the row view and leaves showing the value and error to
 * subclasses.
 */
package de.rendavia.mticket.view.holder;

import android.view.View;

/**
 * The views of a field's row: the row itself, where the value and an error are shown.
 */
public abstract class FieldViewHolder {
    private final View view;

    protected FieldViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public abstract void setText(String text);

    public abstract void setError(String message);
}
