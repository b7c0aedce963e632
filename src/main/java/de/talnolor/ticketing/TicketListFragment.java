package de.talnolor.ticketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket list fragment.
 * Shows the topseller or the favorite tickets, depending on the mode.
 * 
 */
public class TicketListFragment extends TalnolorDialogFragment {

    /**
     * Built once and reused across onCreateView calls. mode is 0 for topseller and 1 for
     * favorites, and the listeners check it against these values.
     */
    private View rootView = null;
    ListView ticketList = null;
    TextView emptyText = null;
    // 0: topseller, 1: favorites
    int mode;

    public TicketListFragment(AppContext context, int mode) {
        super(context);

        this.mode = mode;

        setNavigationHandler(new TicketListNavigationHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (View) inflater.inflate(R.layout.haf_ticket_list, container, false);

            ticketList = (ListView) rootView.findViewById(R.id.list_ticket_view);
            emptyText = (TextView) rootView.findViewById(R.id.text_ticket_wait);
        } else {
            // Detach the reused view from its old parent, since a view may have only one parent.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt on every resume.
        reload();
    }

    /**
     * Deletion happens only after the user confirms, through DeleteConfirmListener.
     */
    void confirmDelete(TicketDefinition ticket) {
        DeleteConfirmListener dcl = new DeleteConfirmListener(this, ticket);
        ConfirmDialog dialog = new ConfirmDialog(getContext(), dcl, getContext().getResources().getString(R.string.haf_ticket_delete),
                getContext().getResources().getString(R.string.haf_ticket_delete_confirm), 0);
        dialog.show();
    }

    /**
     * Both UI updates are posted to their views' message queues, so they run after the current
     * frame. The wait text is hidden only if it is still showing.
     */
    private void updateList() {
        List ticketList = loadTickets();

        if (emptyText != null && emptyText.getVisibility() != View.GONE) {
            emptyText.post(
                    new WaitTextHider(this));
        }

        if (this.ticketList != null) {
            this.ticketList.post(
                    new TicketListUpdater(this, ticketList));
        }
    }

    private void reload() {
        updateList();
    }

    /**
     * Returns a new mutable list because TicketListUpdater may add a placeholder entry to it.
     */
    private List<TicketDefinition> loadTickets() {
        return new ArrayList<>();
    }

    void onTicketSelected(TicketDefinition ticket) {
    }

    void deleteTicket(TicketDefinition ticket) {
    }
}
