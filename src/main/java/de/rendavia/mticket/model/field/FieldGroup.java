/*
 * Gson model of a form section. Empty lists stand in for missing fields and payment types, and the
 * price flag is false when absent.
 */
package de.rendavia.mticket.model.field;

import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group (form section) of fields; its values are written under its name. A group that
 * names payment types is shown only for them; one that requires a price, only when there is one
 * to pay.
 */
public class FieldGroup extends BaseModel {
    private String name;
    private String label;
    private List<FieldDescription> fields = new ArrayList<>();
    private List<String> payment_types = new ArrayList<>();
    private boolean requires_price;

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName: the section name doubles as the key its values are
     * written under.
     */
    public String getIdentifier() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<FieldDescription> getFields() {
        return fields;
    }

    public List<String> getPaymentTypes() {
        // Empty unless the server names payment types. Callers use this list to limit where the
        // group is shown.
        return payment_types;
    }

    public boolean requiresPrice() {
        return requires_price;
    }
}
