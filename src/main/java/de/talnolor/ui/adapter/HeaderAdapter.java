/*
 * Lists the tariff notes of a TariffDetails object, one plain text row each, below a bold header
 * that holds the given title.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.data.TariffDetails;

import java.util.List;

/**
 * The tariff notes of a connection or location under a title.
 */
public class HeaderAdapter<T extends TariffDetails> extends CustomListAdapter {
    private final Context context;
    private final String title;
    private final List<String> notes;

    public HeaderAdapter(Context context, String title, T data) {
        this.context = context;
        this.title = title;
        // The notes are taken once, at construction; getCount and getView both index this list.
        this.notes = data.getTariffNotes();
    }

    @Override
    public int getCount() {
        // Overrides getCount directly, so getItemCount keeps its default of 0.
        return notes.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new TextView on every call; no view is reused.
        TextView view = new TextView(context);
        view.setText(notes.get(position));
        return view;
    }
}
