/*
 * Base adapter whose getCount defaults to getItemCount and whose getItemCount defaults to 0, so a
 * subclass that overrides neither shows no rows.
 */
package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of a {@link de.talnolor.ui.view.CustomListView}, with an optional header row.
 * Subclasses give their row count through getCount or getItemCount.
 */
public abstract class CustomListAdapter {

    public int getCount() {
        return getItemCount();
    }

    public int getItemCount() {
        return 0;
    }

    public abstract View getView(int position, ViewGroup parent);

    public View getHeaderView(ViewGroup parent) {
        return null;
    }
}
