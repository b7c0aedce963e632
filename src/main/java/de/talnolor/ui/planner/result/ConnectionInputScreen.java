/*
 * Input fragment that shows a connection request in three text fields and reads them back into it.
 * showRequest copies from, to and the HH:mm time into the fields and rebinds the option buttons.
 * getConnectionRequest writes the trimmed texts and the typed time back into the same request
 * object. search validates the fields and opens a details screen for a copy of the request.
 * setConnectionRequest can swap the request at any time, and the fields follow whenever a view
 * exists.
 */
package de.talnolor.ui.planner.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.app.InputMode;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.ui.planner.options.RequestOptionsAdapter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The input of a connection request (any text for from and to, matched by the server), departure
 * time (HH:mm, on the request's day) and the options.
 * Search shows the connections of the request, next to the screen holding the request.
 */
public class ConnectionInputScreen extends TalnolorDialogFragment {
    /**
     * Edited in place by getConnectionRequest; after setConnectionRequest it is the caller's own
     * object that gets edited.
     */
    private ConnectionRequestParams request = new ConnectionRequestParams();
    private RequestParamsHolder requestHolder;
    private View view;

    public ConnectionInputScreen(AppContext context, InputMode mode) {
        super(context);
    }

    public void setRequestHolder(RequestParamsHolder requestHolder) {
        this.requestHolder = requestHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.haf_screen_connection_input, container, false);
        view.findViewById(R.id.button_search).setOnClickListener(v -> search());
        // Fills the fields from whatever request was set before the view existed.
        showRequest();
        return view;
    }

    public ConnectionRequestParams getConnectionRequest() {
        // Without a view the request is returned unchanged.
        if (view != null) {
            request.setFrom(text(R.id.input_from));
            request.setTo(text(R.id.input_to));
            // Only the hour and minute are replaced; the day, seconds and milliseconds stay from
            // the request's date. For example, a request at 08:15 with 17:40 typed becomes 17:40
            // on the same day.
            Calendar date = Calendar.getInstance();
            date.setTime(request.getDate());
            Date typed = time();
            // An unreadable time leaves the request's time unchanged and marks the field with an
            // error instead.
            if (typed != null) {
                Calendar time = Calendar.getInstance();
                time.setTime(typed);
                date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                request.setDate(date.getTime());
            } else {
                ((EditText) view.findViewById(R.id.input_time)).setError(getString(R.string.haf_input_time_invalid));
            }
        }
        return request;
    }

    public void setConnectionRequest(ConnectionRequestParams request) {
        this.request = request;
        showRequest();
    }

    private void showRequest() {
        if (view != null) {
            ((EditText) view.findViewById(R.id.input_from)).setText(request.getFrom());
            ((EditText) view.findViewById(R.id.input_to)).setText(request.getTo());
            ((EditText) view.findViewById(R.id.input_time)).setText(new SimpleDateFormat("HH:mm", Locale.US).format(request.getDate()));
            // A new options adapter is built on every show, bound to the current request object.
            new RequestOptionsAdapter(getContext(), request, view);
        }
    }

    private String text(int id) {
        // Trimmed, so a field holding only spaces counts as empty in search.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    /**
     * The typed time, or null unless the whole text is a time of day as HH:mm.
     */
    private Date time() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // Strict parsing rejects out-of-range values such as 25:00 or 12:60.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date time = format.parse(text(R.id.input_time), position);
        // A failed parse returns null on its own. Text that parses only in part, such as 12:30x,
        // stops at index 5, below the length of 6, and so gives null.
        return position.getIndex() < text(R.id.input_time).length() ? null : time;
    }

    /**
     * Shows the connections of a copy of the request (the shown search keeps it as it is), from the
     * screen that holds it (where it places them); not while the start or destination is empty or the
     * time unreadable (getConnectionRequest marks it).
     */
    private void search() {
        // This also writes the fields into the held request and marks an unreadable time.
        ConnectionRequestParams params = getConnectionRequest();
        if (params.getFrom().isEmpty()) {
            ((EditText) view.findViewById(R.id.input_from)).setError(getString(R.string.haf_error_validator_incomplete_start));
        } else if (params.getTo().isEmpty()) {
            ((EditText) view.findViewById(R.id.input_to)).setError(getString(R.string.haf_error_validator_incomplete_target));
        } else if (time() != null) {
            // The details are shown from the request holder when it is a fragment, otherwise from
            // this screen.
            TalnolorDialogFragment holder = requestHolder instanceof TalnolorDialogFragment ? (TalnolorDialogFragment) requestHolder : this;
            // A clone is passed, so later edits in this screen never change the request of the
            // search on show.
            talnolorContext.getNavigator().showScreen(new ConnectionDetailsScreen(talnolorContext, params.clone()), holder, 7);
        }
    }
}
