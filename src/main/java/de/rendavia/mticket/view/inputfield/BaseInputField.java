/*
 * Base of every form input. It owns the field's text and error, creates its row holder lazily on
 * the first getView and keeps the holder in step after that. Text changes go through setText,
 * which notifies the host row. Validation runs the ValidatorList in order and shows the first
 * message. A single static slot remembers which field last opened a fragment, so deliverResult can
 * route that fragment's result back to it. The host must be an InputFieldView, since getContainer
 * casts it.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.InputFieldView;
import de.rendavia.mticket.view.holder.DefaultFieldViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.validator.Validator;
import de.rendavia.mticket.view.validator.ValidatorList;
import de.tickeos.mobile.android.R;

import java.util.Objects;

/**
 * The input of one form field: it shows its value in a row of its host, validates it and writes it
 * to JSON. A clickable field is edited through onFieldClicked; this base class shows its value
 * only.
 */
public class BaseInputField {
    /**
     * The field that showed the last fragment: it gets that fragment's result.
     */
    private static BaseInputField resultField;
    private final FieldHost host;
    private final boolean clickable;
    private final ValidatorList validators = new ValidatorList();
    /**
     * Null until getView first runs. Every write checks for null, so text and error set earlier
     * are kept and applied when the holder is made.
     */
    private FieldViewHolder holder;
    private String text;
    private String error;
    private boolean disabled;

    public BaseInputField(FieldHost host) {
        this(host, true);
    }

    public BaseInputField(FieldHost host, boolean clickable) {
        this.host = host;
        this.clickable = clickable;
        // Runs inside the constructor, so the host must already return its definition;
        // InputFieldView assigns definition before creating the input.
        if (getFieldDescription().isRequired()) {
            validators.add(new RequiredValidator(this, getContext().getString(R.string.validator_required)));
        }
    }

    protected FieldViewHolder createViewHolder(LayoutInflater inflater, FieldDescription model) {
        // Inflated against the container with attachToRoot false, so layout parameters come from
        // the container but the caller adds the row.
        DefaultFieldViewHolder vh = new DefaultFieldViewHolder((ViewGroup) inflater.inflate(
                R.layout.tickeos_layoutfield_default, getContainer(), false));
        vh.setLabel(model.getLabel());
        return vh;
    }

    public View getView() {
        if (holder == null) {
            holder = createViewHolder(LayoutInflater.from(getContext()), getFieldDescription());
            // Applies the text and error stored before the view existed.
            holder.setText(displayText(text));
            holder.setError(error);
            holder.getView().setOnClickListener(v -> {
                // The listener is always set, but clicks reach onFieldClicked only for clickable,
                // enabled fields. The disabled flag is read at click time, so later changes take
                // effect.
                if (clickable && !isDisabled()) {
                    onFieldClicked(holder);
                }
            });
        }
        return holder.getView();
    }

    /**
     * Does nothing here. Subclasses that edit their value override it.
     */
    protected void onFieldClicked(FieldViewHolder view) {
    }

    public InputFieldView getContainer() {
        // Throws ClassCastException if the host is any other FieldHost.
        return (InputFieldView) host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public FieldDescription getFieldDescription() {
        return host.getDefinition();
    }

    public String getFieldName() {
        return getFieldDescription().getName();
    }

    public ValidatorList getValidators() {
        return validators;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getText() {
        return text;
    }

    /**
     * Shows the value; a changed value is reported to the form.
     */
    public void setText(String text) {
        // Compared before assignment, so setting the same text, null to null included, redraws the
        // row but does not notify the container.
        boolean changed = !Objects.equals(this.text, text);
        this.text = text;
        if (holder != null) {
            holder.setText(displayText(text));
        }
        if (changed) {
            getContainer().notifyChanged();
        }
    }

    /**
     * Hook for the shown form of the text. The stored text stays raw.
     */
    protected String displayText(String text) {
        return text;
    }

    public void setValue(String value) {
        setText(value);
    }

    public void setValue(JsonElement value) {
        // JSON null becomes null. A primitive gives its string form, so the number 5 becomes "5".
        // An array or object is kept as its JSON text.
        setValue(value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
    }

    public void writeValue(JsonObject data, boolean draft, boolean update) {
        // Empty text writes nothing, so the key is left out rather than set to null or "".
        if (!isEmpty(false)) {
            putValue(data, new JsonPrimitive(text));
        }
    }

    protected void putValue(JsonObject data, JsonElement value) {
        data.add(getFieldName(), value);
    }

    /**
     * A disabled field does not count as empty for the editable check, since it cannot be filled.
     */
    public boolean isEmpty(boolean editable) {
        // Example: with text "", a disabled field gives false for isEmpty(true) but true for
        // isEmpty(false); an enabled field gives true for both.
        return !(editable && isDisabled()) && (text == null || text.isEmpty());
    }

    /**
     * @return the message of the first rule the value breaks, or null
     */
    public String validate() {
        // Validators run in insertion order and stop at the first failure, so only one message is
        // shown.
        for (Validator validator : validators) {
            if (!validator.isValid()) {
                return validator.getErrorMessage();
            }
        }
        return null;
    }

    /**
     * Validates and shows the outcome on the field.
     */
    public boolean hasValidationErrors() {
        String message = validate();
        // Always shows the result, so a passing check clears an earlier error.
        showError(message);
        return message != null;
    }

    public void showError(String message) {
        // Stored even without a holder, so getView can show it later.
        error = message;
        if (holder != null) {
            holder.setError(message);
        }
    }

    /**
     * Shows an error in a field dialog's dialog_error text.
     */
    static void showDialogError(Dialog dialog, String message) {
        // A null dialog, or one without that view, is skipped. A null message hides the text.
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_error);
        if (view != null) {
            view.setText(message);
            view.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A dialog that set the value and closed: the row shows whether the value is valid.
     */
    public void onDialogClosed() {
        hasValidationErrors();
    }

    public String stateKey(Class<?> type, String name) {
        // Example: class a.Foo, field email and name date give "a.Foo:email:date". The class part
        // keeps keys of different subclasses apart for the same field.
        return type.getName() + ":" + getFieldName() + ":" + name;
    }

    public void saveState(Bundle outState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    /**
     * The row was attached to (activated) or detached from (deactivated) the window.
     */
    public void onActivated() {
    }

    public void onDeactivated() {
    }

    /**
     * Shows a fragment of this field, tagged "field:&lt;group&gt;/&lt;type&gt;/&lt;name&gt;/&lt;key&gt;"; its result
     * comes back to this field through deliverResult.
     */
    public void showFragment(Fragment fragment, String key) {
        // The controller must have a product, since its identifier is read without a check.
        String tag = "field:" + getContainer().getController().getProduct().getIdentifier() + "/"
                + getFieldDescription().getType() + "/" + getFieldName() + "/" + key;
        // Set before showing and overwritten by any later call, so only the most recent field
        // receives a result.
        resultField = this;
        android.support.v4.app.FragmentManager manager = getContainer().getController().getFragment().getFragmentManager();
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(manager, tag);
        } else {
            manager.beginTransaction().add(fragment, tag).commit();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Hands a fragment's result to the field that showed the fragment.
     */
    public static void deliverResult(int requestCode, int resultCode, Intent data) {
        // Cleared before dispatch, so a result is delivered at most once. With no field waiting,
        // the result is dropped.
        BaseInputField field = resultField;
        resultField = null;
        if (field != null) {
            field.onActivityResult(requestCode, resultCode, data);
        }
    }
}
