/*
 * Works over a flat list of field rows gathered from one or more groups, in group order and then
 * field order. A row's group name, taken from its controller, decides where its value lives in the
 * JSON: in an object of that name, or at the top for rows without a group. setValues and
 * writeValues map values between the rows and that JSON. showErrors, hasInvalidFields and
 * getInvalidField validate and mark rows, and getInvalidField feeds ThemeResolver's scrolling.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.field.FieldGroup;
import de.rendavia.mticket.model.field.FieldValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A form over field rows: validates them, reads and writes their values as JSON (a group's fields
 * under the group's name, fields without a group at the top) and shows values and errors on them.
 */
public class FieldHandler {
    private final List<InputFieldView> rows = new ArrayList<>();

    public FieldHandler(Context context, ArrayList<FieldGroupView> groups) {
        this(context, groups, null);
    }

    public FieldHandler(Context context, ArrayList<FieldGroupView> groups, FieldChangeListener listener) {
        this(context, rowsOf(groups), listener);
    }

    public FieldHandler(Context context, List<InputFieldView> rows, FieldChangeListener listener) {
        this.rows.addAll(rows);
        for (InputFieldView row : rows) {
            // The same listener goes to every row; a null listener clears any listener set before.
            row.listener = listener;
        }
    }

    private static List<InputFieldView> rowsOf(List<FieldGroupView> groups) {
        List<InputFieldView> rows = new ArrayList<>();
        for (FieldGroupView group : groups) {
            rows.addAll(group.getFieldViews());
        }
        return rows;
    }

    private static String groupOf(InputFieldView row) {
        FieldGroup group = row.getController().getProduct();
        return group == null ? null : group.getName();
    }

    /**
     * @return the key's field, or null
     */
    public InputFieldView findField(FieldKey key) {
        int index = 0;
        for (InputFieldView row : rows) {
            // Only rows with the same group and name are counted, so key.index is the occurrence
            // among them: with two rows named "name" in group "p", index 1 finds the second.
            // Objects.equals lets a null group match rows that have no group.
            if (Objects.equals(key.group, groupOf(row)) && key.name.equals(row.getDefinition().getName()) && index++ == key.index) {
                return row;
            }
        }
        return null;
    }

    public void setValues(JsonObject values) {
        for (InputFieldView row : rows) {
            // For a grouped row, a missing group or a group that is not an object is skipped. A
            // row with no value in the JSON keeps its current one.
            JsonElement target = groupOf(row) == null ? values : values.get(groupOf(row));
            JsonElement value = target instanceof JsonObject ? ((JsonObject) target).get(row.getDefinition().getName()) : null;
            if (value != null) {
                row.getInput().setValue(value);
            }
        }
    }

    /**
     * Rows that are not shown (except fields of type "hidden") are written only with includeHidden.
     */
    public void writeValues(JsonObject data, boolean includeHidden, boolean update) {
        for (InputFieldView row : rows) {
            // Fields of the hidden type are always written, whatever their visibility.
            if (!includeHidden && row.getVisibility() != View.VISIBLE && !row.isHiddenType()) {
                continue;
            }
            String group = groupOf(row);
            JsonObject target = group == null ? data : data.getAsJsonObject(group);
            // A group's object is created only when missing, and added to data only if the row
            // wrote into it; an existing object is reused, so rows of one group merge. For
            // example, a row of "p" writing "a" into empty data gives {"p":{"a":...}}, and the
            // next row of "p" writes into that same object.
            JsonObject written = target == null ? new JsonObject() : target;
            row.getInput().writeValue(written, includeHidden, update);
            if (target == null && written.size() > 0) {
                data.add(group, written);
            }
        }
    }

    /**
     * Sets the values given and shows the error messages given on their fields.
     */
    public void showErrors(List<? extends FieldValue> values) {
        for (FieldValue value : values) {
            // Each value's index, section and name form the key; values for unknown fields are
            // skipped.
            InputFieldView row = findField(new FieldKey(value.getIndex(), value.getSection(), value.getName()));
            if (row != null) {
                if (value.getValue() != null) {
                    row.getInput().setValue(value.getValue());
                }
                if (value.getMessage() != null) {
                    row.getInput().showError(value.getMessage());
                }
            }
        }
    }

    /**
     * Validates the shown fields; with show, each shows its error or none.
     */
    public boolean hasInvalidFields(boolean show) {
        boolean invalid = false;
        for (InputFieldView row : rows) {
            if (row.getVisibility() == View.VISIBLE) {
                // |= still evaluates the call for every row after one is found invalid, so no
                // shown row is skipped.
                invalid |= show ? row.getInput().hasValidationErrors() : row.getInput().validate() != null;
            }
        }
        return invalid;
    }

    /**
     * @return the first shown field with an invalid value, or null
     */
    public InputFieldView getInvalidField() {
        for (InputFieldView row : rows) {
            // A non-null result from validate marks the field invalid; rows are checked in order,
            // so the first one in group and field order is returned.
            if (row.getVisibility() == View.VISIBLE && row.getInput().validate() != null) {
                return row;
            }
        }
        return null;
    }
}
