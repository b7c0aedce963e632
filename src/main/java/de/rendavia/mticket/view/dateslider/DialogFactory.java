/*
 * A one-method factory for the dialog in which a date is chosen. DateSlider and
 * DateFieldController both implement it.
 */
package de.rendavia.mticket.view.dateslider;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes the dialog in which a date is chosen.
 */
public interface DialogFactory {
    Dialog create(Context context);
}
