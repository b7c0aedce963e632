/*
 * Binds the speed and time change options of a connection request to their buttons in an input
 * view. Each option gets this adapter and its button, and can reach the adapter's package-visible
 * context and request. The constructor then calls update on every option, so the buttons show the
 * request's current values as soon as the view is bound.
 */
package de.talnolor.ui.planner.options;

import android.content.Context;
import android.view.View;

import de.talnolor.android.avv.R;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.ui.adapter.OptionSelectionAdapter;
import de.talnolor.ui.view.ComplexButton;

/**
 * The change options of a connection request, on the option buttons of an input view; the
 * settings decide which of them show.
 */
public class RequestOptionsAdapter {
    final Context context;
    final ConnectionRequestParams request;
    final ConnectionRequestParams defaultRequest = new ConnectionRequestParams();

    public RequestOptionsAdapter(Context context, ConnectionRequestParams request, View inputView) {
        this.context = context;
        this.request = request;
        OptionSelectionAdapter[] options = {
                new ChangeSpeedOption(this, (ComplexButton) inputView.findViewById(R.id.button_option_change_speed)),
                new ChangeTimeOption(this, (ComplexButton) inputView.findViewById(R.id.button_option_change_time))};
        // This loop runs only after both options exist, so each button reflects the request as it
        // stands when the view is bound.
        for (OptionSelectionAdapter option : options) {
            option.update();
        }
    }
}
