/*
 * Builds the row of one form field. The constructor picks an input by the field's type string,
 * adds that input's view, loads the initial value and hides the row for type "hidden". When its
 * text changes, the input calls notifyChanged, which passes the row to the listener if one is set.
 * Attaching and detaching the row become onActivated and onDeactivated on the input.
 */
package de.rendavia.mticket.view;

import android.content.Context;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.view.inputfield.BaseInputField;
import de.rendavia.mticket.view.inputfield.DateSliderField;
import de.rendavia.mticket.view.inputfield.LocationField;
import de.rendavia.mticket.view.inputfield.PaymentField;
import de.rendavia.mticket.view.inputfield.TextField;

/**
 * The row of one form field, with the input field that its type asks for. A field of type "hidden"
 * takes no room but keeps its value.
 */
public class InputFieldView extends FieldHost {
    private final FieldDescription definition;
    private final FieldController controller;
    private final BaseInputField input;
    /**
     * Package-private and null until assigned from outside. While it is null, notifyChanged does
     * nothing.
     */
    FieldChangeListener listener;

    public InputFieldView(Context context, FieldDescription definition, BaseFragment fragment, boolean disabled) {
        // Builds a fresh FieldController for the fragment, passing null as its second argument.
        this(context, definition, new FieldController(fragment, null), disabled);
    }

    InputFieldView(Context context, FieldDescription definition, FieldController controller, boolean disabled) {
        super(context);
        this.definition = definition;
        this.controller = controller;
        setOrientation(VERTICAL);
        // A null type becomes "" because a switch on a null String throws; "" then falls to the
        // default read-only BaseInputField.
        input = createInput(definition.getType() == null ? "" : definition.getType());
        input.setDisabled(disabled);
        addView(input.getView());
        // This runs after addView, so the holder already exists and shows the value at once.
        // setValue also reaches notifyChanged, which has no effect here because listener cannot be
        // set before the constructor returns.
        if (definition.getValue() != null) {
            input.setValue(definition.getValue());
        }
        // GONE rows take no space, yet the input keeps its text.
        if (isHiddenType()) {
            setVisibility(GONE);
        }
    }

    private BaseInputField createInput(String type) {
        switch (type) {
            case "text":
            case "password":
            case "email":
            case "number":
            case "voucher":
            case "product":
                return new TextField(this);
            case "date":
                return new DateSliderField(this);
            case "location":
                return new LocationField(this);
            case "payment":
                return new PaymentField(this);
            // Any other type, including "" and "hidden", gets a non-clickable field that only
            // shows its value.
            default:
                return new BaseInputField(this, false);
        }
    }

    boolean isHiddenType() {
        return "hidden".equals(definition.getType());
    }

    @Override
    public FieldDescription getDefinition() {
        return definition;
    }

    @Override
    public FieldController getController() {
        return controller;
    }

    public BaseInputField getInput() {
        return input;
    }

    /**
     * Called by the input field when its value changed.
     */
    public void notifyChanged() {
        if (listener != null) {
            listener.onFieldChanged(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The input is activated after the view is attached and deactivated (at 136) before it
        // detaches, so its active span always lies inside the attached span.
        input.onActivated();
    }

    @Override
    protected void onDetachedFromWindow() {
        input.onDeactivated();
        super.onDetachedFromWindow();
    }
}
