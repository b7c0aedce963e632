/*
 * Gson model of the password change form. The field list defaults to empty, so a response without
 * fields gives no inputs rather than null.
 */
package de.rendavia.mticket.model.passwordchange;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.field.FieldDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the password change form, as the shop server gives them.
 */
public class PasswordChangeFields extends BaseModel {
    private List<FieldDescription> fields = new ArrayList<>();

    public List<FieldDescription> getFields() {
        return fields;
    }
}
