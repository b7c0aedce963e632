/*
 * Fails while the field reports itself empty when asked with the argument true, and carries the
 * error message it was given.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.inputfield.BaseInputField;

/**
 * A required field must not be empty.
 */
public class RequiredValidator extends Validator {
    private final BaseInputField field;

    public RequiredValidator(BaseInputField field, String errorMessage) {
        super(errorMessage);
        this.field = field;
    }

    @Override
    public boolean isValid() {
        return !field.isEmpty(true);
    }
}
