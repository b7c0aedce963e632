/*
 * Shows the journey's info at once, then fetches the full journey on a background thread and lists
 * its stops below. The fetched journey is kept in a field, so a view created again shows the stops
 * without a second request.
 */
package de.talnolor.trainsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.net.TimetableClient;
import de.talnolor.utils.TextFormatter;
import de.talnolor.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A journey: its info block, then its stops with their times, loaded from the timetable server.
 */
public class JourneyDetailsScreen extends de.talnolor.framework.TalnolorDialogFragment {
    private final Journey journey;
    /**
     * Null until the request succeeds; set only on the UI thread.
     */
    private Journey loaded;
    private LinearLayout stops;

    public JourneyDetailsScreen(AppContext context, Journey journey) {
        super(context);
        this.journey = journey;
        setTitle(context.getContext().getString(R.string.haf_title_journey_details));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        JourneyInfoView info = JourneyInfoView.inflate(getContext(), layout);
        info.setAndShowData(journey);
        layout.addView(info);
        stops = new LinearLayout(getContext());
        stops.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stops);
        if (loaded == null) {
            load();
        } else {
            showStops();
        }
        // Wrapped in a ScrollView so a long list of stops can scroll.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(layout);
        return scroll;
    }

    private void load() {
        // The query is /journey?id= followed by the URI-encoded id, then date= with year, month
        // and day as yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the device language.
        final String query = "/journey?id=" + android.net.Uri.encode(journey.getId())
                + "&date=" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(journey.getDate());
        new Thread(() -> {
            try {
                Journey result = TimetableClient.get(query, "journey", Journey.class);
                // The result is posted to the UI thread because views may only be changed there.
                ThreadUtils.runOnUiThread(() -> {
                    loaded = result;
                    showStops();
                });
            } catch (Exception e) {
                // On any failure, a single row with the unknown-journey message is shown instead
                // of stops.
                ThreadUtils.runOnUiThread(() -> addStopRow(getString(R.string.haf_error_code_JOURNEY_UNKNOWN)));
            }
        }).start();
    }

    private void showStops() {
        stops.removeAllViews();
        for (Stop stop : loaded.getStops()) {
            // A stop without a departure time shows its arrival time; each row reads the time, two
            // spaces, then the stop's name.
            addStopRow(TextFormatter.formatTime(getContext(), stop.getDepartureTime() != null ? stop.getDepartureTime() : stop.getArrivalTime())
                    + "  " + stop.getLocation().getName());
        }
    }

    private void addStopRow(String text) {
        // Skips the row when no view has been created yet.
        if (stops != null) {
            TextView row = new TextView(getContext());
            row.setText(text);
            stops.addView(row);
        }
    }
}
