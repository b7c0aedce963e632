/*
 * Drives the library's activity, opened with the dashboard action, through Robolectric and checks
 * what the dashboard shows and does. Each test gets its activity from dashboard, which puts the
 * action into a data bundle under the library's extra key and waits with settle; shown and panel
 * then read the fragment in the content container and the text of one panel. Tests that need the
 * shop's data start from TicketsTest.loggedIn, the others from a plain context. After each test
 * closeAll closes what TicketsTest opened, and the shop server keeps running across all tests
 * until it is stopped after the class.
 */
package de.rendavia.mticket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.talnolor.stub.shop.ShopServer;
import de.tickeos.mobile.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static de.rendavia.mticket.TicketsTest.HOUR;
import static de.rendavia.mticket.TicketsTest.click;
import static de.rendavia.mticket.TicketsTest.settle;
import static de.rendavia.mticket.TicketsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the dashboard's sections, rows, refresh, automatic sync, refresh timer,
 * purchase confirmation and message links.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The shop opened on its dashboard, as the host asks for it.
     */
    private static TickeosActivity dashboard(Context c) throws InterruptedException {
        // The action is not a direct extra on the intent: it sits inside a nested Bundle stored
        // under the DATA extra.
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_DASHBOARD);
        TickeosActivity shop = TicketsTest.open(TickeosActivity.class,
                new Intent(c, TickeosActivity.class).putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
        // Waiting here means every test starts from a dashboard whose startup work has already
        // run.
        settle();
        return shop;
    }

    private static Fragment shown(TickeosActivity shop) {
        // Only the fragment in the tickeos_content container is returned, so dialogs shown by tag
        // are not found through this.
        return shop.getSupportFragmentManager().findFragmentById(R.id.tickeos_content);
    }

    private static String panel(TickeosActivity shop, int id) {
        return text(shop.findViewById(id));
    }

    @After
    public void close() throws InterruptedException {
        TicketsTest.closeAll();
    }

    @AfterClass
    public static void stopShop() {
        // Stopped once, after the last test, so every test in the class shares the same shop
        // server.
        ShopServer.stop();
    }

    @Test
    public void theDashboardSyncsOnItsOwnAndShowsEachSectionWithTheShopsData() throws Exception {
        Context c = TicketsTest.loggedIn();
        TickeosActivity shop = dashboard(c);
        // The test never asks for a refresh, so the texts checked below must come from the
        // dashboard's own sync.
        TicketsTest.comeBack();
        String text = text(shop.getWindow().getDecorView());
        for (String expected : new String[]{"Works on line 3", "My valid tickets", "Single ticket zone A", "All my tickets",
                "Expired tickets", "Top sellers", "Single tickets", "Day tickets", "My credits", "Job ticket credit",
                "This credit cannot be used in the app.", "Favourites"}) {
            // A label counts only when it is followed by a newline or a period, so "My credits" is
            // not matched inside a longer text such as "My credits used".
            assertTrue(expected, text.contains(expected + "\n") || text.contains(expected + "."));
        }
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        TickeosActivity shop = dashboard(TicketsTest.loggedIn());
        // Each row holds the panel's view id, the text to click in it and the fragment class that
        // must open; the two BuyTicketFragment classes are in different packages and are told
        // apart by their full names.
        Object[][] rows = {{R.id.tickeos_show_ticketlist, "All my tickets", TicketListFragment.class},
                {R.id.old_products_panel, "Expired tickets", TicketListFragment.class},
                {R.id.top_seller_panel, "Single ticket zone A", de.rendavia.mticket.buyticket.detail.BuyTicketFragment.class},
                {R.id.all_products_panel, "Day tickets", de.rendavia.mticket.buyticket.productlist.BuyTicketFragment.class},
                {R.id.favourites_panel, "Favourites", FavoriteListFragment.class}};
        for (Object[] row : rows) {
            // The row's text is the failure message, so a failed assertion names the row that
            // failed.
            assertTrue((String) row[1], click(shop.findViewById((Integer) row[0]), (String) row[1]));
            settle();
            assertEquals(row[2], shown(shop).getClass());
            // The all-tickets and expired panels open the same fragment class, so the expired list
            // is also checked by its content.
            if (row[1].equals("Expired tickets")) {
                assertTrue(text(shown(shop).getView()).contains("Day ticket zone A"));
            }
            // Going back returns to the dashboard, so the next row's panel can be found.
            shop.getNavigationHelper().popBackStack();
            settle();
        }
    }

    @Test
    public void refreshSyncsTheTickets() throws Exception {
        Context c = TicketsTest.context();
        TickeosActivity shop = dashboard(c);
        // Before logging in, the plain context has no synced tickets, so the panel must not list
        // this one.
        assertFalse(panel(shop, R.id.ticket_list_panel).contains("Single ticket zone A"));
        // Logging in only after the dashboard is open means the ticket can only arrive through the
        // refresh below.
        TicketsTest.loggedIn();

        shadowOf(shop).clickMenuItem(R.id.action_refresh);
        settle();
        assertTrue(panel(shop, R.id.ticket_list_panel).contains("Single ticket zone A"));
    }

    @Test
    public void aTicketLeavesTheDashboardWhenItExpires() throws Exception {
        Context c = TicketsTest.context();
        TickeosActivity shop = dashboard(c);
        long now = System.currentTimeMillis();
        // Valid from an hour ago to an hour from now, so the first check finds it on the
        // dashboard.
        de.rendavia.mticket.model.ticket.BaseTicketMeta ticket = TicketsTest.ticket("short", now - HOUR, now + HOUR, now - HOUR);
        ticket.setTitle("Short trip");
        TicketRepository.insertTicketMetas(c, Collections.singletonList(ticket));
        TicketsTest.comeBack();
        assertTrue(panel(shop, R.id.ticket_list_panel).contains("Short trip"));

        // Now it ends a second after it was stored: the refresh timer takes it off then, or (on a
        // machine slower than that) the dashboard does not show it again.
        ticket.setValidityEnd(System.currentTimeMillis() + 1000);
        // Stored again so that, after comeBack, the dashboard reads the new end, one second away.
        TicketRepository.insertTicketMetas(c, Collections.singletonList(ticket));
        TicketsTest.comeBack();
        // The condition needs both that the ticket has ended and that the panel no longer lists
        // it.
        settle(() -> ticket.isTemplateEndedNow(c) && !panel(shop, R.id.ticket_list_panel).contains("Short trip"));
        assertFalse(panel(shop, R.id.ticket_list_panel).contains("Short trip"));
    }

    @Test
    public void aFinishedPurchaseIsConfirmedUntilItsTicketsAreLoaded() throws Exception {
        TickeosActivity shop = dashboard(TicketsTest.loggedIn());
        // The confirmation appears as soon as the purchase is reported finished, before any sync
        // has run.
        TickeosSdk.notifyPurchaseFinished();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(text(confirmation.getWindow().getDecorView()).contains("Thank you for your purchase"));

        // The dialog checked afterwards is the reference kept above, not whatever dialog came
        // last, so this proves the sync closed that confirmation.
        TickeosSdk.syncTickets(shop, true, false, true);
        settle();
        assertFalse(confirmation.isShowing());
    }

    @Test
    public void theMessagesLinkOpensInTheShopAndItsCloseHidesIt() throws Exception {
        TickeosActivity shop = dashboard(TicketsTest.context());
        TicketsTest.comeBack();
        assertTrue(click(shop.findViewById(R.id.messages_panel), "Fares"));
        settle();
        // The link opens as an InfoDialogFragment, found by its tag rather than in the content
        // container.
        assertTrue(shop.getSupportFragmentManager().findFragmentByTag(InfoDialogFragment.TAG) != null);
        shop.getNavigationHelper().popBackStack();
        settle();
        // An outside link that no app opens is told, not a crash.
        shadowOf(shop.getApplication()).checkActivities(true);
        ((DashboardListener) shown(shop)).openExternalLink("talnolor-none://fares");
        // The failed start ends in a toast with this text, and the test goes on without an
        // exception.
        assertEquals("Link Uri ERROR", ShadowToast.getTextOfLatestToast());

        shop.findViewById(R.id.messages_panel).findViewById(R.id.tickeos_message_close).performClick();
        settle();
        // Close sets the panel to GONE, so it is hidden and takes no space.
        assertEquals(View.GONE, shop.findViewById(R.id.messages_panel).getVisibility());
    }
}
