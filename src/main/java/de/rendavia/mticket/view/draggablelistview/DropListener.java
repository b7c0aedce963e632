package de.rendavia.mticket.view.draggablelistview;

import android.view.View;

/**
 * Told where a dragged item of a DraggableListView was dropped.
 */
public interface DropListener {
    /**
     * @param sourceView   the view of the action layout it was dropped on, or null
     * @param itemPosition the item's position in the list
     */
    void onDropped(View sourceView, int itemPosition);
}
