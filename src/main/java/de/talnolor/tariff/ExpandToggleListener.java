/*
 * Click listener that flips an ExpandView between expanded and collapsed on each tap.
 */
package de.talnolor.tariff;

import android.view.View;

import de.talnolor.ui.view.ExpandView;

/**
 * Expands or collapses a group when its header is tapped.
 */
class ExpandToggleListener implements View.OnClickListener {
    private final ExpandView expandView;

    ExpandToggleListener(ExpandView expandView) {
        this.expandView = expandView;
    }

    @Override
    public void onClick(View view) {
        // Reads the state on each click, so changes made elsewhere are respected.
        expandView.setExpanded(!expandView.isExpanded());
    }
}
