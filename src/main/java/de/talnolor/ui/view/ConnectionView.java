/*
 * Fills five stacked TextViews from a connection: the route with the first departure and last
 * arrival times and names, the duration and changes, the comma-joined journey names, an optional
 * title and an optional info text looked up by key. The short setConnection shows the whole
 * connection with duration and lines. The long one chooses the end sections, hides parts by flag
 * and sets the click listener. All the views are created in the constructor, so setConnection can
 * be called again to refill them.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.config.strings.LocaleStrings;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Section;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.utils.TextFormatter;
import de.talnolor.utils.ViewUtils;

/**
 * The head of a connection: departure and arrival with times, duration and changes, and the
 * lines it uses.
 */
public class ConnectionView extends LinearLayout {
    private final TextView titleText;
    private final TextView routeText;
    private final TextView durationText;
    private final TextView productsText;
    private final TextView infoText;

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = add(context);
        routeText = add(context);
        durationText = add(context);
        productsText = add(context);
        infoText = add(context);
    }

    /**
     * Views are added in call order, which fixes the on-screen order: title, route, duration,
     * lines, info.
     */
    private TextView add(Context context) {
        TextView view = new TextView(context);
        addView(view);
        return view;
    }

    public void setConnection(ConnectionRequestParams request, Connection connection) {
        // Defaults: the whole connection, lines and duration shown, and no title, no info and no
        // click handling.
        setConnection(request, connection, -1, -1, false, true, null, null, null);
    }

    /**
     * Shows the connection from section fromSection to section toSection (-1: the first and the
     * last); compact leaves out the lines, showDuration adds duration and changes. The title, the
     * info text (a LocaleStrings key) and the click listener may be null.
     */
    public void setConnection(ConnectionRequestParams request, Connection connection, int fromSection, int toSection,
            boolean compact, boolean showDuration, CharSequence title, String infoKey, View.OnClickListener listener) {
        Context context = getContext();
        // A negative index means the first section; fromSection -1 reads section 0, and 2 reads
        // section 2. An index past the end of the list throws IndexOutOfBoundsException.
        Section first = connection.getSections().get(fromSection < 0 ? 0 : fromSection);
        // A negative index means the last section; with 4 sections, toSection -1 reads index 3.
        Section last = connection.getSections().get(toSection < 0 ? connection.getSections().size() - 1 : toSection);
        routeText.setText(context.getString(R.string.haf_connection_route,
                TextFormatter.formatTime(context, first.getDeparture().getDepartureTime()), first.getDeparture().getLocation().getName(),
                TextFormatter.formatTime(context, last.getArrival().getArrivalTime()), last.getArrival().getLocation().getName()));
        // Duration and changes always describe the whole connection, even when fromSection and
        // toSection show only part of it.
        durationText.setText(context.getString(R.string.haf_connection_duration,
                TextFormatter.formatDuration(connection.getDuration()), connection.getChanges()));
        StringBuilder products = new StringBuilder();
        // Lines are collected from all sections, not just the shown range. Other section kinds add
        // nothing, so sections journey A, other, journey B give "A, B".
        for (Section section : connection.getSections()) {
            if (section instanceof JourneySection) {
                products.append(products.length() > 0 ? ", " : "").append(((JourneySection) section).getJourney().getName());
            }
        }
        productsText.setText(products);
        // A null key leaves info null, and that hides the info line below.
        String info = infoKey == null ? null : LocaleStrings.getInstance(context).getString(infoKey);
        ViewUtils.setText(titleText, title);
        ViewUtils.setText(infoText, info);
        // Visibility follows the values just set, so a null title or null info takes no space.
        ViewUtils.setVisible(titleText, title != null);
        ViewUtils.setVisible(durationText, showDuration);
        ViewUtils.setVisible(productsText, !compact);
        ViewUtils.setVisible(infoText, info != null);
        setOnClickListener(listener);
        // setOnClickListener(null) alone does not reset clickability, so it is cleared here
        // explicitly when there is no listener.
        setClickable(listener != null);
    }
}
