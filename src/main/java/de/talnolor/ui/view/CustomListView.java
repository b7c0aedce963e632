/*
 * A non-scrolling list that turns every adapter row into a child view, so it can sit inside
 * scrolling screens. Each setter stores its value and calls fill(), which drops all children and
 * rebuilds the header and rows from the adapter. The order of the setter calls therefore only
 * costs extra rebuilds, and the last state wins. Rows are added only while the list is expanded,
 * with margins in card mode, and each row gets the item listener with its own position.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.avv.R;
import de.talnolor.ui.adapter.CustomListAdapter;

/**
 * A list that shows all rows of its adapter at once (it sits in scrolling screens): the header
 * row, then the rows while expanded. In card mode the rows stand apart.
 */
public class CustomListView extends LinearLayout {
    private CustomListAdapter adapter;
    private boolean cardMode;
    /**
     * Starts expanded, so rows show before any setExpanded call.
     */
    private boolean expanded = true;
    private ListItemClickListener itemClickListener;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CustomListAdapter adapter) {
        this.adapter = adapter;
        fill();
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
        fill();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        fill();
    }

    public void setOnItemClickListener(ListItemClickListener listener) {
        this.itemClickListener = listener;
        fill();
    }

    private void fill() {
        // A full rebuild on every call: the old row views are discarded and the adapter is asked
        // for new ones.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        View header = adapter.getHeaderView(this);
        if (header != null) {
            addView(header);
        }
        // Card mode gives each row left, top and right margins and no bottom margin, so the top
        // margins keep the cards apart.
        int margin = cardMode ? getResources().getDimensionPixelSize(R.dimen.haf_card_margin) : 0;
        // With expanded in the loop condition, a collapsed list shows only the header.
        for (int i = 0; expanded && i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, this);
            // Copied into a final local because the lambda cannot capture the changing i.
            final int position = i;
            if (itemClickListener != null) {
                // A listener set later still takes effect, because setOnItemClickListener rebuilds
                // the rows.
                row.setOnClickListener(v -> itemClickListener.onItemClick(this, row, position));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, 0);
            addView(row, params);
        }
    }
}
