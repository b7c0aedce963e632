/*
 * Callback that FieldHandler sets on each row; it is given the row whose value changed.
 */
package de.rendavia.mticket.view;

/**
 * Told when the value of a form's field changes.
 */
public interface FieldChangeListener {
    void onFieldChanged(InputFieldView field);
}
