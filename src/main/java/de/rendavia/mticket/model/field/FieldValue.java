/*
 * Addresses one field by section name, group index and field name. For example, index 1 with
 * section "x" means the second group named "x". The index is 0 when the JSON leaves it out.
 */
package de.rendavia.mticket.model.field;

import com.google.gson.JsonElement;

import de.rendavia.mticket.model.BaseModel;

/**
 * A value, an error message, or both, for the field `name` of the `index`-th group named
 * `section`.
 */
public class FieldValue extends BaseModel {
    private int index;
    private String section;
    private String name;
    private JsonElement value;
    private String message;

    public int getIndex() {
        return index;
    }

    public String getSection() {
        return section;
    }

    public String getName() {
        return name;
    }

    public JsonElement getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
