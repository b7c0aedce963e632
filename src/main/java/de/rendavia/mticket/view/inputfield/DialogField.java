/*
 * Base for input fields edited in a lazily created dialog: subclasses supply the dialog and the
 * text to apply, and this class shows the dialog, hides its error view and routes its positive and
 * negative buttons back to onClick. Button listeners are replaced after the first show, so a
 * positive click applies the value and closes the dialog only when validation passes. resetDialog
 * drops the cached dialog, so the next show creates and binds a fresh one.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.holder.DefaultFieldViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.tickeos.mobile.android.R;

/**
 * A field whose value is edited in a dialog
 */
public abstract class DialogField extends BaseInputField implements DialogInterface.OnClickListener {

    public static final String logTag = "DialogField";
    private Dialog dialog;
    /* state */
    private boolean buttonsBound = false;

    public DialogField(final FieldHost host) {
        this(host, (byte) 0);
    }

    public DialogField(final FieldHost host, final byte flags) {
        super(host, true);
    }

    @Override
    protected FieldViewHolder createViewHolder(final LayoutInflater inflater, final FieldDescription model) {
        final DefaultFieldViewHolder vh = new DefaultFieldViewHolder((ViewGroup) inflater.inflate(
                R.layout.tickeos_layoutfield_default, getContainer(), false));
        vh.setLabel(model.getLabel());
        return vh;
    }

    public abstract String getDialogMessage();

    public abstract Dialog createDialog();

    /**
     * Creates the dialog on first use and caches it until resetDialog; a null result is retried on
     * the next call.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            dialog = this.createDialog();
        }
        return dialog;
    }

    public final void resetDialog() {
        dialog = null;
        buttonsBound = false;
    }

    public void showDialog() {
        final Dialog d = this.getDialog();

        if (d != null) {
            // Buttons are looked up after show(), because an AlertDialog only has its button views
            // once it is shown.
            d.show();

            final TextView txt = (TextView) d.findViewById(R.id.dialog_error);

            if (txt != null) {
                txt.setVisibility(View.GONE);
            }

            // Binding happens once per cached dialog; the flag is cleared together with the dialog
            // in resetDialog.
            if (!buttonsBound) {
                buttonsBound = true;

                final Button b = (Button) d.findViewById(android.R.id.button1);

                if (b != null) {
                    // Replacing the button view's click listener stops AlertDialog from dismissing
                    // automatically and leaves dismissal to onClick.
                    b.setOnClickListener(new DialogButtonClickListener(
                            dialog, this, AlertDialog.BUTTON_POSITIVE));
                }

                final Button n = (Button) d.findViewById(android.R.id.button2);

                if (n != null) {
                    n.setOnClickListener(new DialogButtonClickListener(
                            dialog, this, AlertDialog.BUTTON_NEGATIVE));
                }
            }
        } else {
            LogCat.e(DialogField.logTag, "showDialog: dialog == null");
        }
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // -5 applies the value like the positive button and always closes the dialog
        if (which == AlertDialog.BUTTON_POSITIVE || which == -5) {
            this.setValue(this.getDialogMessage());
        }

        // A positive click keeps the dialog open while validation errors remain; negative and
        // neutral clicks always close it.
        if (!this.hasValidationErrors() || which == AlertDialog.BUTTON_NEGATIVE
                || which == AlertDialog.BUTTON_NEUTRAL || which == -5) {
            dialogInterface.dismiss();

            if (which == -5) {
                this.onDialogClosed();
            }
        }
    }

    @Override
    protected void onFieldClicked(final FieldViewHolder view) {
        this.showDialog();
    }
}
