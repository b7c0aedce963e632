package de.rendavia.mticket.view.draggablelistview;

import android.view.View;

/**
 * Told while an item of a DraggableListView is dragged.
 */
public interface DragHoverListener {
    /**
     * The dragged item entered (true) or left (false) a view of the action layout.
     */
    void updateDragHover(View view, boolean isHovered);

    /**
     * The drag ended; the list shows the new order.
     */
    void onDragCompleted();
}
