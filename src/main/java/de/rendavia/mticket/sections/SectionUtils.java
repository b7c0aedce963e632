/*
 * Filters field groups in place; the list passed in must be mutable, or removeIf throws.
 */
package de.rendavia.mticket.sections;

import de.rendavia.mticket.model.field.FieldGroup;

import java.util.List;

public final class SectionUtils {
    private SectionUtils() {
    }

    /**
     * Drops the sections without fields.
     */
    public static void prepare(List<FieldGroup> sections) {
        sections.removeIf(section -> section.getFields().isEmpty());
    }
}
