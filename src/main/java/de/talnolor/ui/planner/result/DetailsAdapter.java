/*
 * List adapter that turns a connection into rows once, when it is constructed. Each section gets a
 * text row, and each ride is followed by the heads of its line's messages that are valid at that
 * ride's departure. items and texts are parallel lists. getView puts the item into the row's tag,
 * so getItem returns the journey, walk or message behind a clicked row.
 */
package de.talnolor.ui.planner.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.data.Connection;
import de.talnolor.data.IndividualSection;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Message;
import de.talnolor.data.Section;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a connection's details: each ride (its journey) with the messages of its line valid
 * at its departure, and each walk.
 */
class DetailsAdapter extends CustomListAdapter {
    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final List<CharSequence> texts = new ArrayList<>();

    DetailsAdapter(Context context, Connection connection) {
        this.context = context;
        for (Section section : connection.getSections()) {
            // The shared times text holds the departure time and stop and the arrival time and
            // stop, and is embedded in the ride or walk row.
            String times = context.getString(R.string.haf_section_times,
                    TextFormatter.formatTime(context, section.getDeparture().getDepartureTime()), section.getDeparture().getLocation().getName(),
                    TextFormatter.formatTime(context, section.getArrival().getArrivalTime()), section.getArrival().getLocation().getName());
            if (section instanceof JourneySection) {
                Journey journey = ((JourneySection) section).getJourney();
                add(journey, context.getString(R.string.haf_section_journey, journey.getName(), journey.getDestinationName(), times));
                for (Message message : connection.getSummary().getMessageInfo()) {
                    // A message belongs to a ride when its line equals the journey's name exactly
                    // and it is valid at that section's departure, so one message can appear under
                    // several rides.
                    if (journey.getName().equals(message.getLine()) && message.isValidAt(section.getDeparture().getDepartureTime())) {
                        add(message, message.getHead());
                    }
                }
            } else {
                // Every section that is not a journey section must be an IndividualSection for
                // this cast to succeed.
                add((IndividualSection) section, context.getString(R.string.haf_section_walk, times));
            }
        }
    }

    /**
     * Adding to both lists together keeps each item and its text at the same index.
     */
    private void add(Object item, CharSequence text) {
        items.add(item);
        texts.add(text);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new view is built on every call; rows are not recycled.
        TextView view = new TextView(context);
        view.setText(texts.get(position));
        view.setPadding(0, 8, 0, 8);
        // The tag carries the item, so click handling needs no lookup by position.
        view.setTag(items.get(position));
        return view;
    }

    /**
     * The journey, walk or message that a row shows.
     */
    Object getItem(View row) {
        return row.getTag();
    }
}
