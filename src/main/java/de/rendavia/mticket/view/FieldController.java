/*
 * Pairs a form's fragment with the field group its rows belong to; FieldHandler uses the group's
 * name to decide where a row's value goes in the form's JSON.
 */
package de.rendavia.mticket.view;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.model.field.FieldGroup;

/**
 * The screen that shows a form, and the group (e.g. a product's fields) that a field belongs to.
 */
public class FieldController {
    private final BaseFragment fragment;
    private final FieldGroup product;

    public FieldController(BaseFragment fragment, FieldGroup product) {
        this.fragment = fragment;
        this.product = product;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public FieldGroup getProduct() {
        return product;
    }
}
