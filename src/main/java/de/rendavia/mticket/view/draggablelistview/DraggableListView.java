/*
 * Turns a long press into a drag. onItemLongClick records the item's position and shows the action
 * layout, and onTouchEvent then takes every touch until the finger lifts. While the finger moves,
 * the list tracks which action view is under it and reports enter and leave to the hover listener;
 * over another row instead, it moves the item there in dataList. Lifting or cancelling hides the
 * action layout, reports the drop and then completion. dataList, the action layout and both
 * listeners are used without null checks, so they must be set before the first long press.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose items are dragged after a long press: moving over other items reorders dataList (the
 * adapter's list), dropping on a view of the action layout (shown while dragging) hands the item to
 * the drop listener.
 */
public class DraggableListView<T> extends ListView implements AdapterView.OnItemLongClickListener {
    /**
     * Must be the list the adapter shows, since rows are moved in it and the adapter, cast to
     * BaseAdapter, is then told to refresh.
     */
    public List<T> dataList;
    private ViewGroup actionLayout;
    private DropListener dropListener;
    private DragHoverListener dragListener;
    /**
     * Position of the dragged item, or INVALID_POSITION when no drag is running. It follows the
     * item as the item is moved.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * The action view under the finger at the last move, or null.
     */
    private View hoveredAction;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setActionLayout(ViewGroup actionLayout, DropListener listener) {
        this.actionLayout = actionLayout;
        this.dropListener = listener;
    }

    public void setDragListener(DragHoverListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        actionLayout.setVisibility(VISIBLE);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            // Without a drag, the list scrolls and clicks as usual. During a drag every event is
            // consumed and the list does not scroll.
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View hovered = findAction(event);
            // Hover events fire only when the view under the finger changes, and the old view
            // always leaves before the new one enters.
            if (hovered != hoveredAction) {
                if (hoveredAction != null) {
                    dragListener.updateDragHover(hoveredAction, false);
                }
                if (hovered != null) {
                    dragListener.updateDragHover(hovered, true);
                }
                hoveredAction = hovered;
            }
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Rows are reordered only while no action view is hovered. Example: dragging item 2
            // onto row 5 removes it from index 2, which shifts items 3 to 5 up by one, then
            // inserts it at 5, and the drag position becomes 5.
            if (hovered == null && position != INVALID_POSITION && position != dragPosition) {
                dataList.add(position, dataList.remove(dragPosition));
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                dragPosition = position;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a lift over an action view counts as a drop on it. A cancel, or a lift
            // elsewhere, passes a null view.
            View target = action == MotionEvent.ACTION_UP ? hoveredAction : null;
            if (hoveredAction != null) {
                dragListener.updateDragHover(hoveredAction, false);
            }
            // Drag state is cleared and the layout hidden before the listeners run, so they see no
            // drag in progress.
            int position = dragPosition;
            dragPosition = INVALID_POSITION;
            hoveredAction = null;
            actionLayout.setVisibility(GONE);
            dropListener.onDropped(target, position);
            dragListener.onDragCompleted();
        }
        return true;
    }

    /**
     * Compares the raw event position with each child's on-screen origin and returns the first
     * visible child containing the point. Right and bottom edges are exclusive.
     */
    private View findAction(MotionEvent event) {
        int[] location = new int[2];
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            View child = actionLayout.getChildAt(i);
            child.getLocationOnScreen(location);
            float x = event.getRawX() - location[0];
            float y = event.getRawY() - location[1];
            if (child.isShown() && x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight()) {
                return child;
            }
        }
        return null;
    }
}
