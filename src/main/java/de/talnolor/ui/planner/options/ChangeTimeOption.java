/*
 * Ties the change-time choice of a connection request to a selector button, in the same way as the
 * change-speed option. One config flag decides which request field is used: additional change time
 * or minimum change time. The current value, the default value and the written value all follow
 * that same flag.
 */
package de.talnolor.ui.planner.options;

import android.support.annotation.NonNull;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.ui.adapter.OptionSelectionAdapter;
import de.talnolor.ui.view.ComplexButton;

class ChangeTimeOption extends OptionSelectionAdapter {
    final RequestOptionsAdapter requestOptionsAdapter;
    private final boolean additionalChangeTime;

    @Override
    public boolean isAvailable() {
        return AppConfig.getInstance().getBoolean("CONN_OPTIONS_ENABLE_CHANGE_TIME", false);
    }

    ChangeTimeOption(RequestOptionsAdapter requestOptions, @NonNull ComplexButton selectorButton) {
        super(requestOptions.context, selectorButton, 
                R.array.haf_names_change_time, R.array.haf_values_change_time, R.string.haf_option_min_changetime);
        requestOptionsAdapter = requestOptions;
        // The flag is read once, in the constructor, so changing the config later does not move an
        // existing instance to the other field.
        additionalChangeTime = AppConfig.getInstance().getBoolean("CONN_OPTIONS_USE_ADDITIONAL_CHANGE_TIME", false);
    }

    @Override
    protected int getSelectedValue() {
        // The flag picks a field, never both: with the flag true the minimum change time is
        // neither shown nor changed by this option.
        return additionalChangeTime ? requestOptionsAdapter.request.getAdditionalChangeTime() : requestOptionsAdapter.request.getMinChangeTime();
    }

    @Override
    protected int getDefaultValue() {
        return additionalChangeTime ? requestOptionsAdapter.defaultRequest.getAdditionalChangeTime() : requestOptionsAdapter.defaultRequest.getMinChangeTime();
    }

    @Override
    protected void setSelectedValue(int value) {
        // The setter must branch on the same flag as the getters, otherwise a choice would be
        // written to a field that the button never reads back.
        if (additionalChangeTime) {
            requestOptionsAdapter.request.setAdditionalChangeTime(value);
        } else {
            requestOptionsAdapter.request.setMinChangeTime(value);
        }
    }
}
