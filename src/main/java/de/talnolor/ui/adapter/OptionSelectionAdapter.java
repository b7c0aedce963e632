/*
 * Binds a request option to a ComplexButton. The names and values arrays come from resources and
 * pair by index. A tap opens a single-choice dialog with the current value preselected, and a
 * choice stores the matching value through the subclass and refreshes the button.
 */
package de.talnolor.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;

import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.ViewUtils;

/**
 * An option of a request, shown on a {@link ComplexButton}: its title and the name of the selected
 * value; a tap offers the named values to choose from.
 */
public abstract class OptionSelectionAdapter {
    protected final Context context;
    private final ComplexButton button;
    private final String[] names;
    private final int[] values;

    protected OptionSelectionAdapter(Context context, ComplexButton button, int namesRes, int valuesRes, int titleRes) {
        this.context = context;
        this.button = button;
        this.names = context.getResources().getStringArray(namesRes);
        this.values = context.getResources().getIntArray(valuesRes);
        button.setTitle(context.getString(titleRes));
        // The summary is set only by update, which the constructor does not call.
        button.setOnClickListener(view -> new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setSingleChoiceItems(names, indexOf(getSelectedValue()), (dialog, which) -> {
                    setSelectedValue(values[which]);
                    update();
                    dialog.dismiss();
                })
                .show());
    }

    public abstract boolean isAvailable();

    protected abstract int getSelectedValue();

    protected abstract int getDefaultValue();

    protected abstract void setSelectedValue(int value);

    /**
     * Shows the button only when the option is available, with the selected value's name.
     */
    public void update() {
        ViewUtils.setVisible(button, isAvailable());
        button.setSummary(names[indexOf(getSelectedValue())]);
    }

    /**
     * A value that is none of the choices counts as the default value.
     */
    private int indexOf(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // Example with values 10, 20, 30 and default 20: 20 gives 1; 99 is missing and is not the
        // default, so it becomes indexOf(20) and gives 1; if the default were 99 as well, the
        // second call takes the default case and gives 0.
        return value == getDefaultValue() ? 0 : indexOf(getDefaultValue());
    }
}
