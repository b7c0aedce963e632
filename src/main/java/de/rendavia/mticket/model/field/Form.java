/*
 * Gson model of a form. Sections and field errors default to empty lists, so both getters return
 * lists when the JSON omits them.
 */
package de.rendavia.mticket.model.field;

import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of the cart summary: its sections and the errors the server found in them.
 */
public class Form extends BaseModel {
    private List<FieldGroup> sections = new ArrayList<>();
    private ArrayList<FieldValue> field_errors = new ArrayList<>();

    public List<FieldGroup> getSections() {
        return sections;
    }

    /**
     * True once the server reported at least one field error. Each error points at one field
     * through its section, index and name.
     */
    public boolean hasFieldErrors() {
        return !field_errors.isEmpty();
    }

    public ArrayList<FieldValue> getFieldErrors() {
        return field_errors;
    }
}
