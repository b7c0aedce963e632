/*
 * Lists the stored tickets split by state: one instance shows those not yet ended, another (with
 * ARG_EXPIRED) those that have ended. Rows are rebuilt from TicketRepository on every resume and
 * whenever a ticket download run stops, and each row is bound by TicketRowBinder. The fragment
 * listens to TickeosSdk only while attached, and it asks the SDK to sync tickets each time it
 * starts.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * The customer's tickets: those still valid or, with {@link #ARG_EXPIRED}, the expired ones.
 */
public class TicketListFragment extends BaseFragment implements TicketDownloadListener {

    public static final String TAG = "TicketListFragment";
    /**
     * Boolean argument: true lists the expired tickets.
     */
    public static final String ARG_EXPIRED = TicketListFragment.class.getName() + ".EXPIRED";

    private ViewGroup rows;
    private View emptyView;

    /**
     * With no arguments, or no such key, it lists the tickets that have not ended.
     */
    private boolean showsExpired() {
        return getArguments() != null && getArguments().getBoolean(ARG_EXPIRED, false);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so download callbacks reach only an attached
        // fragment.
        TickeosSdk.addTicketMetaListener(this);
    }

    @Override
    public void onDetach() {
        TickeosSdk.removeTicketMetaListener(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tickeos_fragment_ticketlist, container, false);
        rows = root.findViewById(R.id.tickeos_ticketlist_rows);
        emptyView = root.findViewById(R.id.tickeos_ticketlist_empty);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. Whether a sync is needed is decided by the SDK.
        TickeosSdk.syncTicketsIfRequired(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows each time the screen comes back into view.
        refresh();
    }

    @Override
    protected void setupNavigation() {
        // reset clears any button and progress left by the previous screen before the title is
        // set.
        getNavigationController().reset();
        getNavigationController().setTitle(showsExpired() ? R.string.tickeos_ticketlist_expired_title
                : R.string.tickeos_ticketlist_title);
    }

    private void refresh() {
        // Download callbacks can arrive before the view exists. Then there is nothing to rebuild
        // yet.
        if (rows == null) {
            return;
        }
        // All rows are rebuilt from scratch, so tickets removed from the database vanish too.
        rows.removeAllViews();
        final List<BaseTicketMeta> tickets = new TicketRepository(getContext(),
                DatabaseProvider.getInstance(getContext())).getTickets();
        for (final BaseTicketMeta ticket : tickets) {
            // A ticket is listed when its ended state matches this list. The expired list (true)
            // keeps ended tickets and the other list (false) keeps the rest.
            if (ticket.isTemplateEndedNow(getContext()) == showsExpired()) {
                final View row = getLayoutInflater().inflate(R.layout.fragment_ticketlist_row, rows, false);
                rows.addView(row);
                // Every row gets the same "ticketList.ticket" tracking key.
                TicketRowBinder.bind(this, TicketRowBinder.createViewHolder(row), ticket, "ticketList.ticket");
            }
        }
        // The empty view appears only when no ticket passed the filter.
        emptyView.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTicketMetaDownloadStarted(final int count) {
    }

    @Override
    public void onTicketMetaDownloadFinished(final List<String> ticketMetaIds) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        // Only the stop of a download run triggers a redraw. The start, finish and failure
        // callbacks do nothing here.
        refresh();
    }

    @Override
    public void onTicketMetaDownloadFailed(final HttpResponseStatus status, final List<String> retryTicketMetaIds) {
    }
}
