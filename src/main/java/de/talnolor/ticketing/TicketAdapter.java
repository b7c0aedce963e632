/*
 * Renders each TicketDefinition as a TicketEntryView and tags the view so click listeners can
 * recover the ticket.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.talnolor.android.avv.R;

import java.util.List;

public class TicketAdapter extends ArrayAdapter<TicketDefinition> {
	final TicketListFragment fragment;
    private final Context context;
    private final List<TicketDefinition> tickets;

	public TicketAdapter(TicketListFragment fragment, Context context, List<TicketDefinition> tickets) {

        super(context, R.layout.haf_view_ticket_entry, tickets);

        this.fragment = fragment;
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	TicketDefinition ticket = tickets.get(position);
    	// A new view is built on every call, and convertView is never reused.
    	TicketEntryView ticketEntryView = new TicketEntryView(context);
        
        ticketEntryView.setImageVisibility(ticket.hasImage());
        ticketEntryView.setNameText(ticket.getName());
        
        // Placeholder entries show only the name; their info text is left unset.
        if (!ticket.isPlaceholder()) {
            ticketEntryView.setInfoText(ticket.getInfo());
        }
        
        // TicketClickListener and TicketLongClickListener read the ticket back from this tag.
        ticketEntryView.setTag(R.id.tag_ticket_definition, ticket);

        return ticketEntryView;
    }
}
