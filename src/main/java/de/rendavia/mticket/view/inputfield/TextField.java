/*
 * A text-like input edited in an alert dialog. The dialog prefills the current text, picks the
 * keyboard from the field's type, and reports its buttons to this field. The typed text is read
 * back from the dialog's editor, and a password shows one bullet per character.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.rendavia.mticket.view.FieldHost;
import de.tickeos.mobile.android.R;

/**
 * A text field (types text, password, email, number, voucher, product) edited in a dialog; a
 * password shows as dots.
 */
public class TextField extends DialogField {
    private EditText input;

    public TextField(FieldHost host) {
        super(host);
    }

    @Override
    public Dialog createDialog() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.tickeos_dialog_field, null);
        input = content.findViewById(R.id.dialog_input);
        input.setInputType(inputType(getFieldDescription().getType()));
        input.setText(getText());
        return new AlertDialog.Builder(getContext()).setTitle(getFieldDescription().getLabel()).setView(content)
                .setPositiveButton(R.string.dialog_set, this).setNegativeButton(R.string.dialog_cancel, this).create();
    }

    /**
     * Number and product get a numeric keyboard, while voucher, text and any other type fall back
     * to plain text. The type must not be null, since a switch on a null string throws.
     */
    private static int inputType(String type) {
        switch (type) {
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "number":
            case "product":
                return InputType.TYPE_CLASS_NUMBER;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    @Override
    public String getDialogMessage() {
        // Reads the editor that the dialog created, so a dialog must have been created first.
        return input.getText().toString();
    }

    @Override
    protected String displayText(String text) {
        // Each character becomes one bullet, so "abc" shows as three bullets.
        return text != null && "password".equals(getFieldDescription().getType()) ? text.replaceAll(".", "\u2022") : text;
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // Until a dialog has been created, null is passed instead of a dialog.
        showDialogError(input == null ? null : getDialog(), message);
    }
}
