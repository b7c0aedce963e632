/*
 * Maps the app's TicketingService calls onto TickeosSdk. Each shop screen is opened by putting a
 * TickeosAction and its extras into one Bundle and handing that to openFromActivity. Ticket
 * lookups match the ticket's key against the products in the shop's local database. sendTicket
 * hands the outcome of a transfer to a TransferListener, which reports back through the callback.
 */
package de.talnolor.ticketing.tickeos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;

import de.rendavia.mticket.TickeosAction;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.persistence.repository.CategoryRepository;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.talnolor.data.Ticket;
import de.talnolor.data.TicketingInfo;
import de.talnolor.data.TicketingService;
import de.talnolor.ticketing.TicketCallback;
import de.talnolor.ticketing.TicketingBridge;

/**
 * The EOS ticketing library: the app's bridge to the ticket shop, whose entry is TickeosSdk.
 */
public class EosTicketing extends TicketingBridge implements TicketingService {

    public EosTicketing(Context context, TicketingInfo ticketing) {
        TickeosSdk.initialize(context);
        // findProduct reads the shop's catalogue, which only a manifest sync fills.
        TickeosSdk.syncManifest(context, true, false);
    }

    /**
     * Opens the shop's screen of the code: 1 its product list, any other its dashboard.
     */
    @Override
    public void startPurchase(Activity activity, int screen) {
        // Example: screen 1 opens the product list; 0, 2 or any other code opens the dashboard.
        open(activity, screen == 1 ? TickeosAction.SHOW_PRODCUT_LIST_SCREEN : TickeosAction.SHOW_DASHBOARD, new Bundle());
    }

    /**
     * Opens the purchase of the shop's product for the ticket, or the product list when the shop
     * does not sell it.
     */
    @Override
    public void startTicketRequest(Activity activity, TicketingInfo ticketing) {
        Product product = findProduct(activity, ticketing);
        if (product == null) {
            // A ticket the shop does not sell still leads into the shop, at its full product list.
            startPurchase(activity, 1);
        } else {
            openPurchase(activity, product, null);
        }
    }

    @Override
    public void setSupported(Activity activity, boolean enable) {
        // Writes a static field of the SDK, so the setting holds for every caller, not per
        // activity.
        TickeosSdk.enabled = enable;
    }

    /**
     * Opens the product list of the category (-1: of all categories).
     */
    @Override
    public void onTicketingEvent(Activity activity, boolean event, int categoryId) {
        Bundle data = new Bundle();
        data.putInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID", categoryId);
        open(activity, TickeosAction.SHOW_PRODCUT_LIST_SCREEN, data);
    }

    /**
     * Moves the ticket of the purchase id onto this device; the callback hears "transferred" or
     * "failed", with the id.
     */
    @Override
    public void sendTicket(Context context, TicketCallback callback, String id) {
        BaseTicketMeta meta = new TicketRepository(context, DatabaseProvider.getInstance(context)).getTicket(id);
        // An unknown purchase id fails at once, before any transfer, and the callback runs on the
        // calling thread.
        if (meta == null) {
            callback.onResult("failed", id);
        } else {
            // The listener is added before the transfer starts, so it hears the download the
            // transfer leads to; it removes itself once that download ends.
            TickeosSdk.addListener(new TransferListener(callback, meta));
            TickeosSdk.transferTicket(context, meta);
        }
    }

    @Override
    public void showTicketDialog(Context context, String title, String message, String detail, boolean emptyBack) {
        // Example: message "Ticket saved" with detail "Seat 4" shows the two separated by a blank
        // line; emptyBack true makes the dialog not cancelable, so only OK closes it.
        new AlertDialog.Builder(context).setTitle(title).setMessage(detail == null ? message : message + "\n\n" + detail)
                .setPositiveButton(android.R.string.ok, null).setCancelable(!emptyBack).show();
    }

    /**
     * Whether the shop sells the ticket: a purchasable product of the shop has its key.
     */
    @Override
    public boolean isTicketAvailable(Context context, TicketingInfo ticket) {
        return findProduct(context, ticket) != null;
    }

    /**
     * Scans every stored product on each call and returns the first purchasable one whose ticket
     * key equals the ticket's; with an empty catalogue, as before a manifest sync, it returns
     * null.
     */
    private static Product findProduct(Context context, TicketingInfo ticketing) {
        // Precondition: the TicketingInfo is a Ticket with a non-null key, or the cast or the
        // equals call fails.
        String key = ((Ticket) ticketing).getKey();
        for (Product product : CategoryRepository.read(DatabaseProvider.getInstance(context), Product.class, "product", null)) {
            if (key.equals(product.getTicketKey()) && product.isPurchasable()) {
                return product;
            }
        }
        return null;
    }

    /**
     * Opens the shop's purchase of the product, with these field values (null: its defaults).
     */
    public static void openPurchase(Activity activity, Product product, JsonObject values) {
        Bundle data = new Bundle();
        data.putParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT", product);
        if (values != null) {
            data.putString(BuyTicketFragment.VALUES, values.toString());
        }
        open(activity, TickeosAction.SHOW_PRODUCT_SCREEN, data);
    }

    private static void open(Activity activity, TickeosAction action, Bundle data) {
        // The action goes into the caller's bundle, which changes that bundle and lets its other
        // extras travel with the action.
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", action);
        TickeosSdk.openFromActivity(activity, data);
    }
}
