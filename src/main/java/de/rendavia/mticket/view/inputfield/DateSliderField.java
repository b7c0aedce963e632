/*
 * Date field whose dialog comes from the inherited dialog factory and whose picker is a DateSlider
 * configured with this field's date settings.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.Dialog;

import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.dateslider.DateSlider;

/**
 * A view representing a date selection field
 */
public final class DateSliderField extends DateDialogField {

    public DateSliderField(final FieldHost host) {
        // Zero flags are passed to the parent.
        super(host, (byte) 0);
    }

    @Override
    public final Dialog createDialog() {
        return this.getDialogFactory().create(getContext());
    }

    @Override
    protected final DateSlider createDateSlider() {
        final DateSlider dialog = DateSlider.newInstance();

        this.applyDateSettings(dialog);
        // The field itself receives the slider's selection callbacks.
        dialog.setListener(this);

        return dialog;
    }
}
