/*
 * A field row holder that looks up its label, value and error views once in the constructor and
 * then writes to them.
 */
package de.rendavia.mticket.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.tickeos.mobile.android.R;

/**
 * A row of layout tickeos_layoutfield_default: label, value, error.
 */
public class DefaultFieldViewHolder extends FieldViewHolder {
    private final TextView label;
    private final TextView value;
    private final TextView error;

    public DefaultFieldViewHolder(ViewGroup view) {
        super(view);
        label = view.findViewById(R.id.tickeos_field_label);
        value = view.findViewById(R.id.tickeos_field_value);
        error = view.findViewById(R.id.tickeos_field_error);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    @Override
    public void setText(String text) {
        value.setText(text);
    }

    @Override
    public void setError(String message) {
        error.setText(message);
        // A null message clears and hides the error. An empty string still leaves the view
        // visible.
        error.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
