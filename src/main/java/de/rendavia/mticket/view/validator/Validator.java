/*
 * Base of field rules: subclasses decide validity in isValid, and the message given at creation
 * can be replaced later through its setter.
 */
package de.rendavia.mticket.view.validator;

/**
 * A rule that a field's value must keep, with the message shown when it does not.
 */
public abstract class Validator {
    private String errorMessage;

    protected Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract boolean isValid();
}
