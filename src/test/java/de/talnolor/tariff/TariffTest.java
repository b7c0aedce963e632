/*
 * End-to-end tests that drive the planner screens into the tariff pane and check what tapping a
 * tariff entry does. Depending on which ticketing libraries are registered, a tap should start a
 * browser, the configured web shop, the shop SDK's product screen, or a call on a registered
 * bridge. Each test launches the app before changing the registrations, because the registrations
 * the app makes at startup would otherwise replace the test's own. Bridge records the calls that
 * reach it, so a test can check which path was taken without any real shop.
 */
package de.talnolor.tariff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.rendavia.mticket.ShopTest;
import de.rendavia.mticket.TickeosAction;
import de.rendavia.mticket.model.product.Product;
import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.Ticket;
import de.talnolor.data.TicketingInfo;
import de.talnolor.stub.shop.ShopServer;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketCallback;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.web.WebTicketingProvider;
import de.talnolor.trainsearch.JourneyDetailsScreen;
import de.talnolor.ui.planner.PlannerTest;
import de.talnolor.ui.planner.result.CombinedRequestResultFragment;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TariffTest extends PlannerTest {

    private Object pane() {
        // The cast only holds while the result screen is the current fragment, which is true after
        // a search.
        return ((CombinedRequestResultFragment) app.getCurrentFragment()).getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2);
    }

    /**
     * Launched first: the app registers its own ticketing libraries when it starts.
     */
    private void openTariffs() {
        search("Hauptbahnhof", "Zoo", "08:00");
        // The tap replaces the bottom pane, and idle() lets that transaction finish before pane()
        // checks it.
        click("All tickets and prices");
        idle();
        assertTrue(pane() instanceof TariffFragment);
    }

    @Test
    public void theTariffOverviewListsGroupsAndEntries() {
        launch();
        openTariffs();
        for (String text : new String[] {"Notes on the prices", "Prices for zones A, B.", "Single tickets",
                "Valid for 90 minutes", "Adult", "Child", "2 zones: 1.80 €", "Day tickets"}) {
            assertNotNull(text, find(app.findViewById(R.id.list_tariff_view), text));
        }
        assertNull(find(app.findViewById(R.id.list_tariff_view), "One person"));
        click("Day tickets");
        assertNotNull(find(app.findViewById(R.id.list_tariff_view), "One person"));
        app.onBackPressed();
        idle();
        assertTrue(pane() instanceof de.talnolor.ui.planner.result.ConnectionDetailsScreen);
    }

    @Test
    public void entriesOpenTheShopLinkWithoutTheShop() throws Exception {
        launch();
        // Emptying the enabled libraries after launch leaves no shop, so tapping Child can only
        // open the entry's own web link. addBrowser comes before the tap so that link has an app
        // to handle it.
        Set<TicketingLibrary> enabled = registry("enabled");
        enabled.clear();
        openTariffs();
        addBrowser();
        click("Child");
        assertEquals("https://shop.talnolor.example/tickets?ticket=single-child-2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void entriesOpenTheWebShopOfTheLibTicketing() {
        launch();
        TariffTest.<Set<TicketingLibrary>>registry("enabled").clear();
        // The web ticketing provider is registered as the LIB library, so the tap opens the
        // WEB_SHOP_URL from AppConfig instead of the entry's own link.
        TicketingManager.register(TicketingLibrary.LIB, LibTicketingProvider.class, new WebTicketingProvider(app));
        openTariffs();
        click("Child");
        assertEquals(AppConfig.getInstance().getString("WEB_SHOP_URL", null),
                shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void entriesOpenTheTicketShop() throws Exception {
        // The server runs only across launch and the startup sync. Once the catalogue is local,
        // tapping Adult opens product 102 in the shop activity.
        ShopServer.start();
        launch();
        // The app's shop syncs its catalogue when it starts; an entry then opens the product that sells its ticket.
        await(ShopTest::backgroundWorkDone);
        ShopServer.stop();
        openTariffs();
        click("Adult");
        Bundle data = shadowOf(app).getNextStartedActivity().getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA");
        assertEquals(TickeosAction.SHOW_PRODUCT_SCREEN, data.getSerializable("de.rendavia.mticket.TickeosLibrary.ACTION"));
        assertEquals(102, ((Product) data.getParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT")).getId());
        Bridge bridge = new Bridge();
        // Once the test's Bridge is registered for EOS, a tap goes to startTicketRequest with the
        // entry's ticket, and no activity starts.
        TicketingManager.register(TicketingLibrary.EOS, TicketingBridge.class, bridge);
        click("Child");
        assertEquals("single-child-2", ((Ticket) bridge.requested).getKey());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWalkWithoutTariffOffersTheShop() {
        launch();
        Bridge bridge = new Bridge();
        TicketingManager.register(TicketingLibrary.EOS, TicketingBridge.class, bridge);
        search("Nordpark", "Zoo", "08:00");
        assertNotNull(find(app.findViewById(R.id.dbregio_connection_tariff_hint), "No prices are known"));
        click("Ticket shop");
        assertTrue(bridge.purchase);
    }

    @Test
    public void aJourneyShowsItsInfo() {
        launch();
        search("Hauptbahnhof", "Zoo", "08:00");
        click("S1 towards Flughafen");
        idle();
        assertTrue(pane() instanceof JourneyDetailsScreen);
        awaitText("Marktplatz");
        for (String text : new String[] {"S1", "Südbahnhof → Flughafen", "Daily", "8:07 AM  Marktplatz"}) {
            assertNotNull(text, find(app.findViewById(R.id.uplanner_bottom_screen2), text));
        }
    }

    /**
     * The ticket shop's bridge, as far as tariffs reach it.
     */
    static class Bridge extends TicketingBridge {
        /**
         * The last ticket passed to startTicketRequest, or null if none was.
         */
        TicketingInfo requested;
        /**
         * What isTicketAvailable answers for every ticket; a test switches it to choose between
         * the in-app shop and the web fallback.
         */
        boolean available = true;
        /**
         * Set by startPurchase and never reset.
         */
        boolean purchase;

        @Override
        public void startTicketRequest(Activity activity, TicketingInfo ticket) {
            requested = ticket;
        }

        @Override
        public boolean isTicketAvailable(Context context, TicketingInfo ticket) {
            return available;
        }

        @Override
        public void startPurchase(Activity activity, int requestCode) {
            purchase = true;
        }

        @Override
        public void setSupported(Activity activity, boolean enable) {
        }

        @Override
        public void sendTicket(Context context, TicketCallback callback, String id) {
        }

        @Override
        public void showTicketDialog(Context context, String title, String message, String detail, boolean emptyBack) {
        }
    }
}
