/*
 * Keeps a header, collapsible children and footers in one vertical layout. setContentProvider
 * resets everything to collapsed and adds the header and footers. setExpanded then either inserts
 * a fresh child list from the provider right after the header, or removes the children it
 * recorded. The children list mirrors what is on screen, so a collapse removes exactly those
 * views.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A header with children below it that show only while expanded, then the footers. The content
 * comes from an {@link ExpandContentProvider}; the children are made on each expand.
 */
public class ExpandView extends LinearLayout {
    private ExpandContentProvider provider;
    private ExpandStateListener listener;
    private View header;
    private final List<View> children = new ArrayList<>();
    private boolean expanded;

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContentProvider(ExpandContentProvider provider) {
        this.provider = provider;
        // A new provider clears the old views and the child record and starts collapsed, without
        // telling the listener.
        removeAllViews();
        children.clear();
        expanded = false;
        header = provider.createHeaderView(this);
        if (header != null) {
            addView(header);
        }
        for (View footer : provider.getFooterViews(this)) {
            addView(footer);
        }
    }

    public void setExpandStateListener(ExpandStateListener listener) {
        this.listener = listener;
        // The listener is called at once so it starts in sync; a null listener throws here.
        listener.onExpandChanged(this, expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Does nothing when the state is unchanged or no provider is set yet, so the listener
        // hears only real changes.
        if (expanded == this.expanded || provider == null) {
            return;
        }
        this.expanded = expanded;
        if (expanded) {
            // Children go right after the header: with a header, three children land at indices 1,
            // 2 and 3, and the footers move below them.
            int at = header != null ? 1 : 0;
            for (View child : provider.getChildViews(this)) {
                children.add(child);
                addView(child, at++);
            }
        } else {
            // Only the recorded children are removed, so the header and footers stay.
            for (View child : children) {
                removeView(child);
            }
            children.clear();
        }
        if (listener != null) {
            listener.onExpandChanged(this, expanded);
        }
    }

    public View getHeader() {
        return header;
    }
}
