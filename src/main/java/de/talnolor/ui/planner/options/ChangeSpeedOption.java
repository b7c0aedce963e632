/*
 * Ties the change-speed choice of a connection request to a selector button. The base adapter gets
 * the name and value arrays and the title resource. This class reads and writes the chosen value
 * on the request held by the shared RequestOptionsAdapter and takes the default from that
 * adapter's default request.
 */
package de.talnolor.ui.planner.options;

import android.support.annotation.NonNull;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.ui.adapter.OptionSelectionAdapter;
import de.talnolor.ui.view.ComplexButton;

class ChangeSpeedOption extends OptionSelectionAdapter {
    final RequestOptionsAdapter requestOptionsAdapter;

    @Override
    public boolean isAvailable() {
        // The option stays hidden unless this config key is set, because the fallback is false.
        return AppConfig.getInstance().getBoolean("CONN_OPTIONS_ENABLE_CHANGE_SPEED", false);
    }

    ChangeSpeedOption(RequestOptionsAdapter requestOptions, @NonNull ComplexButton selectorButton) {
        super(requestOptions.context, selectorButton, 
                R.array.haf_names_change_speed, R.array.haf_values_change_speed, R.string.haf_option_change_speed);
        requestOptionsAdapter = requestOptions;
    }

    @Override
    protected int getSelectedValue() {
        // The value is read from the live request each time, so changes made to the same request
        // object elsewhere show up here.
        return requestOptionsAdapter.request.getChangeSpeed();
    }

    @Override
    protected int getDefaultValue() {
        return requestOptionsAdapter.defaultRequest.getChangeSpeed();
    }

    @Override
    protected void setSelectedValue(int value) {
        requestOptionsAdapter.request.setChangeSpeed(value);
    }
}
