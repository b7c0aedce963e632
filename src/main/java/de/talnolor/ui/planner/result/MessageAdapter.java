/*
 * Adapter over a list of service messages that shows only each message's head, in a plain text
 * view per row.
 */
package de.talnolor.ui.planner.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.data.Message;
import de.talnolor.ui.adapter.CustomListAdapter;

import java.util.List;

/**
 * The heads of service messages.
 */
class MessageAdapter extends CustomListAdapter {
    private final Context context;
    private final List<Message> messages;

    MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        // The list is kept as passed, not copied, so the count and rows always follow the caller's
        // list.
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new view is built for every row with no recycling, and it shows the head only, not the
        // message text.
        TextView view = new TextView(context);
        view.setText(messages.get(position).getHead());
        return view;
    }
}
