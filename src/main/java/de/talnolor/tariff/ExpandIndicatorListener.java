/*
 * Keeps a group's expand indicator in step with its ExpandView: each time the expand state
 * changes, the icon switches to the collapse drawable when open and to the expand drawable when
 * closed.
 */
package de.talnolor.tariff;

import android.widget.ImageView;

import de.talnolor.android.avv.R;
import de.talnolor.ui.view.ExpandStateListener;
import de.talnolor.ui.view.ExpandView;

class ExpandIndicatorListener implements ExpandStateListener {
    private ImageView indicator;

    public ExpandIndicatorListener(ImageView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onExpandChanged(ExpandView expandView, boolean expanded) {
        indicator.setImageResource(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
    }
}
