/*
 * Shows shop tickets as a list, top sellers in mode 0 and favourites otherwise, read from the
 * local product database. While resumed it listens for manifest syncs and rebuilds the list on
 * resume and after each sync; list updates are posted to the list view through TicketListUpdater.
 * Selecting a row opens the purchase. In favourites mode a long press asks for confirmation
 * through DeleteConfirmListener and then rewrites the stored favourites.
 */
package de.talnolor.ticketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.repository.product.ProductRepository;
import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.ticketing.tickeos.EosTicketing;
import de.talnolor.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket list fragment.
 * Shows the topseller or the favorite tickets, depending on the mode.
 * 
 */
public class TicketListFragment extends TalnolorDialogFragment implements SyncListener {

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
        // The root is inflated once; later calls detach it from its previous parent and reuse it,
        // along with the cached list and wait text views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_ticket_list, container, false);

            ticketList = (ListView) rootView.findViewById(R.id.list_ticket_view);
            emptyText = (TextView) rootView.findViewById(R.id.text_ticket_wait);
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The top sellers come with the shop's manifest: the list is rebuilt when it is synced.
        TickeosSdk.addListener(this);
        TickeosSdk.syncManifest(getContext(), true, false);
        // Reloading right away shows the locally stored products without waiting for the sync.
        reload();
    }

    @Override
    public void onPause() {
        // Removing the listener here pairs with the registration in onResume, so a sync that
        // finishes while paused does not rebuild the list.
        TickeosSdk.removeListener(this);
        super.onPause();
    }

    @Override
    public void onProductSyncFinished() {
        reload();
    }

    /**
     * A failed sync leaves the list as last loaded.
     */
    @Override
    public void onProductSyncFailed(int statusCode) {
    }

    void confirmDelete(TicketDefinition ticket) {
        DeleteConfirmListener dcl = new DeleteConfirmListener(this, ticket);
        // The dialog reports its result to DeleteConfirmListener, which deletes only on a positive
        // result.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), dcl, getContext().getResources().getString(R.string.haf_ticket_delete),
                getContext().getResources().getString(R.string.haf_ticket_delete_confirm), 0);
        dialog.show();
    }

    private void updateList() {
        // Tickets are read from the database on the calling thread; only the view updates are
        // posted.
        List<TicketDefinition> tickets = loadTickets();

        // The hider is posted only while the wait text is not yet gone.
        if (emptyText != null && emptyText.getVisibility() != View.GONE) {
            emptyText.post(
                    new WaitTextHider(this));
        }

        if (this.ticketList != null) {
            this.ticketList.post(
                    new TicketListUpdater(this, tickets));
        }
    }

    private void reload() {
        updateList();
    }

    private List<TicketDefinition> loadTickets() {
        List<TicketDefinition> tickets = new ArrayList<>();
        ProductRepository products = new ProductRepository(getContext(), DatabaseProvider.getInstance(getContext()));
        // Top seller ids are product identifiers. Favourite ids are positions in the favourites
        // list, and a favourite whose product is missing gets an empty description.
        if (mode == 0) {
            for (BasePersonalTopSeller topSeller : products.getPersonalTopSellers()) {
                tickets.add(new TicketDefinition(this, topSeller.getName(), topSeller.getDescription(),
                        topSeller.getProductIdentifier(), false, false));
            }
        } else {
            List<FavoriteProduct> favorites = favorites().getFavorites();
            for (int i = 0; i < favorites.size(); i++) {
                Product product = products.getProduct(favorites.get(i).getProductId());
                tickets.add(new TicketDefinition(this, favorites.get(i).getName(), product == null ? "" : product.getName(), i, false, false));
            }
        }
        return tickets;
    }

    private FavoriteStore favorites() {
        return new FavoriteStore(getContext(), DatabaseProvider.getInstance(getContext()));
    }

    /**
     * Opens the purchase of the ticket in the shop: a favourite's with its saved values.
     */
    void onTicketSelected(TicketDefinition ticket) {
        ProductRepository products = new ProductRepository(getContext(), DatabaseProvider.getInstance(getContext()));
        if (mode == 0) {
            EosTicketing.openPurchase(getActivity(), products.getProduct(ticket.getId()), null);
        } else {
            // The id is used as an index into a freshly read favourites list, so this relies on
            // the stored order matching the one loadTickets saw.
            FavoriteProduct favorite = favorites().getFavorites().get(ticket.getId());
            EosTicketing.openPurchase(getActivity(), products.getProduct(favorite.getProductId()), favorite.getValues());
        }
    }

    /**
     * Writes the shortened favourites list back, notifies through FavoriteStore and rebuilds this
     * list.
     */
    void deleteTicket(TicketDefinition ticket) {
        FavoriteStore store = favorites();
        ArrayList<FavoriteProduct> favorites = store.getFavorites();
        favorites.remove(ticket.getId());
        store.updateFavorites(favorites);
        FavoriteStore.notifyChanged(getContext());
        reload();
    }
}
