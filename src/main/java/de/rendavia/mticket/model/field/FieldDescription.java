/*
 * One input field as the server sends it: type and subtype, name, label, a value of any JSON
 * shape, and the required and sensitive flags. The flags are false when absent.
 */
package de.rendavia.mticket.model.field;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;

/**
 * One field of a form as the shop server describes it; its type picks the input field.
 */
public class FieldDescription extends BaseModel {
    private String type;
    private String subtype;
    private String name;
    private String label;
    private JsonElement value;
    private boolean required;
    private boolean sensitive;
    private JsonObject parameters;

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public JsonElement getValue() {
        return value;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    /**
     * Never returns null: a missing parameters object gives a new empty one, so lookups need no
     * null check. Changes made to that empty object are not kept.
     */
    public JsonObject getParameters() {
        return parameters == null ? new JsonObject() : parameters;
    }
}
