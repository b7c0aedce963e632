/*
 * Builds a vertical section for a FieldGroup: an optional headline and one InputFieldView per
 * field description, in the group's order. The rows are kept so that FieldHandler can collect them
 * across groups.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.field.FieldGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (form section) of fields: its label and one row per field.
 */
public class FieldGroupView extends LinearLayout {
    private final List<InputFieldView> rows = new ArrayList<>();

    public FieldGroupView(Context context, FieldGroup group, BaseFragment fragment, boolean disabled) {
        super(context);
        setOrientation(VERTICAL);
        // There is no headline when the group has no label.
        if (group.getLabel() != null) {
            TextView headline = new TextView(context);
            headline.setTextAppearance(android.R.style.TextAppearance_Medium);
            headline.setText(group.getLabel());
            addView(headline);
        }
        // One controller serves all rows, so each row knows the fragment and its group.
        FieldController controller = new FieldController(fragment, group);
        for (FieldDescription field : group.getFields()) {
            // The disabled flag is passed to every row alike.
            InputFieldView row = new InputFieldView(context, field, controller, disabled);
            rows.add(row);
            addView(row);
        }
    }

    public List<InputFieldView> getFieldViews() {
        return rows;
    }
}
