/*
 * Fills one ticket row through a ViewHolder that looks up its views once. bind sets the title, the
 * validity line from getValidityText and the download state, and it attaches a TicketClickListener
 * carrying the caller's tracking key. getValidityText is public, so other screens can show the
 * same line.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.tickeos.mobile.android.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Binds a ticket row (layout fragment_ticketlist_row): title, validity and download state; a click
 * opens the ticket.
 */
public final class TicketRowBinder {

    private TicketRowBinder() {
    }

    public static ViewHolder createViewHolder(final View row) {
        return new ViewHolder(row);
    }

    public static void bind(final Fragment fragment, final ViewHolder holder, final BaseTicketMeta meta,
                            final String trackingKey) {
        final Context context = fragment.getContext();
        holder.title.setText(meta.getTitle());
        holder.validity.setText(getValidityText(context, meta));
        // Shown while the ticket loads or after its download failed, and hidden otherwise.
        holder.state.setVisibility(meta.isLoading() || meta.hasDownloadError() ? View.VISIBLE : View.GONE);
        // Loading wins over an error when both are set.
        holder.state.setText(meta.isLoading() ? R.string.tickeos_ticket_downloading : R.string.tickeos_ticket_download_failed);
        holder.row.setOnClickListener(new TicketClickListener(fragment, meta.getPurchaseId(), trackingKey));
    }

    /**
     * @return "valid from", "valid until" or "expired", by the ticket's validity now
     */
    public static String getValidityText(final Context context, final BaseTicketMeta meta) {
        // Date and time follow the device locale: a medium date with a short time.
        final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // Checked in order: not yet valid, then valid now. Anything else counts as expired.
        if (meta.isNotYetValid(context)) {
            return context.getString(R.string.tickeos_ticket_valid_from,
                    format.format(new Date(meta.getTimeUntilInvalid(context, 0, false))));
        }
        if (meta.isValidNow(context)) {
            return context.getString(R.string.tickeos_ticket_valid_until,
                    format.format(new Date(meta.getTimeUntilInvalid(context, 0, false))));
        }
        // The expired text formats getTimeUntilExpiry, while the other two branches format
        // getTimeUntilInvalid.
        return context.getString(R.string.tickeos_ticket_expired,
                format.format(new Date(meta.getTimeUntilExpiry(context, 0, false))));
    }

    public static final class ViewHolder {
        final View row;
        final TextView title;
        final TextView validity;
        final TextView state;

        ViewHolder(final View row) {
            this.row = row;
            title = row.findViewById(R.id.tickeos_ticket_row_title);
            validity = row.findViewById(R.id.tickeos_ticket_row_validity);
            state = row.findViewById(R.id.tickeos_ticket_row_state);
        }
    }
}
