/*
 * Receives the list, the tapped row view and that row's adapter position, as CustomListView passes
 * them.
 */
package de.talnolor.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Receives taps on the rows of a {@link CustomListView}.
 */
public interface ListItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position);
}
