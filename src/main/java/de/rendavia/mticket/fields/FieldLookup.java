/*
 * Looks a field up by name across groups, in group order and then field order within each group.
 */
package de.rendavia.mticket.fields;

import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.field.FieldGroup;

import java.util.List;

public final class FieldLookup {
    private FieldLookup() {
    }

    /**
     * @return the first field of that name in the groups, or null
     */
    public static FieldDescription find(List<FieldGroup> groups, String name) {
        for (FieldGroup group : groups) {
            for (FieldDescription field : group.getFields()) {
                // Comparing with name.equals skips fields that have no name instead of throwing;
                // an empty group list gives null.
                if (name.equals(field.getName())) {
                    return field;
                }
            }
        }
        return null;
    }
}
