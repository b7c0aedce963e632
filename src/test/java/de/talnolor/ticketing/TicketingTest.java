/*
 * Tests that reach the ticket shop SDK through TicketingManager, that the tickets stack shows
 * synced top sellers and stored favourites, and that the web provider handles links. ShopServer
 * serves the whole class. Before each test, static SDK fields are reset by reflection so the SDK
 * starts fresh. After each test, both activities are destroyed, all background work is awaited,
 * and any LIB registration a test added is removed. That way each test starts with the EOS bridge
 * the app registers. Shop intents are checked through the bundle keys the SDK reads.
 */
package de.talnolor.ticketing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.ShopTest;
import de.rendavia.mticket.TickeosAction;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.data.Ticket;
import de.talnolor.main.TalnolorApp;
import de.talnolor.stub.shop.ShopServer;
import de.talnolor.ticketing.tickeos.EosTicketing;
import de.talnolor.ticketing.web.WebTicketingProvider;
import de.talnolor.tracking.TrackingManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static de.rendavia.mticket.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that the host reaches the ticket shop (stand-in) through TicketingManager, and the
 * "tickets" stack lists the shop's top sellers and the user's favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketingTest {
    /**
     * Extra keys of the shop activity's intent; DATA names the bundle, and ACTION and PRODUCT are
     * entries inside it.
     */
    private static final String DATA = "de.rendavia.mticket.TickeosLibrary.DATA";
    private static final String ACTION = "de.rendavia.mticket.TickeosLibrary.ACTION";
    private static final String PRODUCT = "de.rendavia.mticket.TickeosLibrary.PRODUCT";
    private static final String WEB_SHOP = "http://127.0.0.1:18080/pages/shop";
    /**
     * The order in which the synced catalogue is expected to list them. showTickets waits for
     * exactly this list.
     */
    private static final List<String> TOP_SELLERS = Arrays.asList("Single ticket zone A", "Day ticket zone A", "Single ticket zones A-B");

    private ActivityController<TalnolorApp> controller;
    /**
     * Set only by openShop, so tearDown destroys it only when a test opened the shop.
     */
    private ActivityController<TickeosActivity> shop;
    private TalnolorApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /**
     * Each test runs as a new app process would: the shop's SDK initializes again, and its messages
     * know no context of an earlier test.
     */
    @Before
    public void newProcess() throws Exception {
        // Without these resets, the SDK would count itself as initialized from an earlier test and
        // keep that test's context.
        reset(TickeosSdk.class, "initialized", false);
        reset(InlineDashboardManager.class, "appContext", null);
    }

    /**
     * Works only on static fields, because set gets a null target. A renamed field fails with
     * NoSuchFieldException, not silently.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() throws Exception {
        if (shop != null) {
            // The shop is destroyed before the host app.
            shop.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        // Background work still running would answer into the next test and open this test's
        // database again, which closes the next test's (the resource download after a sync, too).
        await(() -> ShopTest.backgroundWorkDone() && shadowOf(Looper.getMainLooper()).isIdle());
        // The next statements undo webShopOpensItsPagesAndKnowsItsLinks: with LIB still
        // registered, the next test's "Ticket shop" would open the web shop instead of the SDK.
        TrackingManager.stopAllTracking();
        ((Set<?>) registry("enabled")).remove(TicketingLibrary.LIB);
        ((Map<?, ?>) registry("services")).remove(LibTicketingProvider.class);
    }

    private static Object registry(String name) throws Exception {
        // TicketingManager's registrations are read straight from its static fields. The result is
        // untyped and callers cast it to the field's type.
        Field field = TicketingManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private void launch() {
        // The explicit component makes the intent target TalnolorApp itself.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), TalnolorApp.class.getName());
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those queued on the main thread.
        controller = Robolectric.buildActivity(TalnolorApp.class, intent).setup();
        app = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the drawer's item with that title and returns the activity that it starts.
     */
    private Intent click(String title) {
        // Each row is built fresh from the adapter, with no recycled view, and matched on its
        // title text. The result is the next started activity, or null when the item only changed
        // the host's own screen. A title that no row has fails the test.
        ListView drawer = app.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (((TextView) row.findViewById(R.id.drawer_item_title)).getText().toString().equals(title)) {
                drawer.performItemClick(row, i, i);
                idle();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private Fragment openShop(Intent intent) throws InterruptedException {
        assertEquals(TickeosActivity.class.getName(), intent.getComponent().getClassName());
        // The content fragment is added after setup returns, so it is polled for. The one-element
        // array lets the lambda store the fragment it finds.
        shop = Robolectric.buildActivity(TickeosActivity.class, intent).setup();
        Fragment[] shown = new Fragment[1];
        await(() -> (shown[0] = shop.get().getSupportFragmentManager().findFragmentById(de.tickeos.mobile.android.R.id.tickeos_content)) != null);
        return shown[0];
    }

    private static Bundle data(Intent intent) {
        return intent.getBundleExtra(DATA);
    }

    private static Ticket ticket(String key) {
        // The key is pasted into the JSON unescaped, so it must not contain quotes.
        return new Gson().fromJson("{\"key\": \"" + key + "\", \"libraryType\": \"EOS\"}", Ticket.class);
    }

    private void keepFavourite(int productId, String name, String passengers) {
        // The passengers value is what a tap on the favourite later carries to the shop as the
        // VALUES string.
        JsonObject values = JsonUtil.getGson().fromJson("{\"product\": {\"passengers\": \"" + passengers + "\"}}", JsonObject.class);
        FavoriteStore store = new FavoriteStore(app, DatabaseProvider.getInstance(app));
        // Reads all stored favourites, appends one, and writes the whole list back, so favourites
        // from earlier calls in the same test are kept.
        ArrayList<FavoriteProduct> favorites = store.getFavorites();
        favorites.add(new FavoriteProduct(productId, name, values));
        store.updateFavorites(favorites);
    }

    /**
     * Shows the "tickets" stack, as the drawer's item does, and waits for the synced top sellers.
     */
    private void showTickets() throws InterruptedException {
        // The drawer item restarts TalnolorApp itself, so its intent is handed back through
        // newIntent, and the running activity switches to the tickets stack.
        controller.newIntent(click("Tickets"));
        idle();
        assertTrue(app.getCurrentFragment() instanceof TicketListsScreen);
        // The top sellers come from the shop sync, which runs in the background after launch.
        await(() -> names(list(R.id.ticket_topseller_list)).equals(TOP_SELLERS));
    }

    private ListView list(int container) {
        // Both lists use the id list_ticket_view, so the lookup goes through the container first
        // to pick the right one.
        return app.getCurrentFragment().getView().findViewById(container).findViewById(R.id.list_ticket_view);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yet counts as empty rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TicketDefinition) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ticketShopItemAndSemesterTicketOpenTheShop() throws Exception {
        launch();
        assertTrue(TicketingManager.getService(TicketingBridge.class) instanceof EosTicketing);
        // With the app's own EOS registration left in place, the drawer's shop item starts the
        // shop activity on its product list.
        assertTrue(openShop(click("Ticket shop")) instanceof de.rendavia.mticket.buyticket.productlist.BuyTicketFragment);

        // The semester ticket opens the product list too, with category id -1.
        new MainNavigationHandler(app).performNavigation(app, "dbregio_semesterticket");
        Bundle semester = data(shadowOf(app).getNextStartedActivity());
        assertEquals(TickeosAction.SHOW_PRODCUT_LIST_SCREEN, semester.getSerializable(ACTION));
        assertEquals(-1, semester.getInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID"));
    }

    @Test
    public void ticketsStackListsTheTopSellersAndFavourites() throws Exception {
        launch();
        keepFavourite(201, "My day ticket", "2");
        showTickets();
        ListView favourites = list(R.id.ticket_favorites_list);
        assertEquals(Collections.singletonList("My day ticket"), names(favourites));
        // The row shows the favourite's own name, and its info line holds the synced name of
        // product 201.
        assertEquals("Day ticket zone A", ((TextView) row(favourites, 0).findViewById(R.id.text_ticket_info)).getText().toString());
    }

    @Test
    public void aTapOpensThatTicketsPurchase() throws Exception {
        launch();
        keepFavourite(201, "My day ticket", "3");
        showTickets();
        ListView topSellers = list(R.id.ticket_topseller_list);
        // Position 2 of TOP_SELLERS, "Single ticket zones A-B", is expected to be product 102.
        topSellers.performItemClick(row(topSellers, 2), 2, 2);
        Product product = data(shadowOf(app).getNextStartedActivity()).getParcelable(PRODUCT);
        assertEquals(102, product.getId());

        ListView favourites = list(R.id.ticket_favorites_list);
        favourites.performItemClick(row(favourites, 0), 0, 0);
        Intent purchase = shadowOf(app).getNextStartedActivity();
        // The favourite's stored values go along as JSON: passengers "3" from keepFavourite comes
        // back byte for byte.
        assertEquals("{\"product\":{\"passengers\":\"3\"}}", data(purchase).getString(BuyTicketFragment.VALUES));
        Fragment shown = openShop(purchase);
        assertTrue(shown instanceof ProductFragment);
        // The opened shop shows the product of favourite id 201, named as in the synced catalogue.
        assertEquals("Day ticket zone A", ((TextView) shown.getView().findViewById(de.tickeos.mobile.android.R.id.tickeos_product_name)).getText().toString());
    }

    @Test
    public void aFavouriteIsDeletedAfterConfirming() throws Exception {
        launch();
        keepFavourite(101, "To work", "1");
        showTickets();
        ListView favourites = list(R.id.ticket_favorites_list);
        // The long-click listener is called directly, and it asks for confirmation. Only the
        // dialog's positive button deletes the favourite.
        favourites.getOnItemLongClickListener().onItemLongClick(favourites, row(favourites, 0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new FavoriteStore(app, DatabaseProvider.getInstance(app)).getFavorites().isEmpty());
        // An empty favourite list still shows one row, the placeholder text.
        assertEquals(Collections.singletonList(app.getString(R.string.haf_ticket_favorites_empty)), names(favourites));
        // The placeholder can be neither selected nor deleted.
        assertNull(favourites.getOnItemClickListener());
        assertNull(favourites.getOnItemLongClickListener());
    }

    @Test
    public void theShopSellsTheTicketsThatItsProductsName() throws Exception {
        launch();
        TicketingBridge eos = TicketingManager.getService(TicketingBridge.class);
        // The forced manifest sync runs in the background, so availability is polled until the
        // adult ticket is known.
        TickeosSdk.syncManifest(app, true, true);
        await(() -> eos.isTicketAvailable(app, ticket("single-adult-2")));
        // The child ticket stays unavailable because no synced product names it.
        assertFalse(eos.isTicketAvailable(app, ticket("single-child-2")));

        eos.startTicketRequest(app, ticket("day-single-1"));
        Bundle sold = data(shadowOf(app).getNextStartedActivity());
        assertEquals(TickeosAction.SHOW_PRODUCT_SCREEN, sold.getSerializable(ACTION));
        assertEquals(201, ((Product) sold.getParcelable(PRODUCT)).getId());
        // A ticket that the shop does not sell leads to its product list.
        eos.startTicketRequest(app, ticket("day-group-1"));
        assertEquals(TickeosAction.SHOW_PRODCUT_LIST_SCREEN, data(shadowOf(app).getNextStartedActivity()).getSerializable(ACTION));
    }

    @Test
    public void sendTicketMovesTheTicketHereAndTellsItsCallback() throws Exception {
        launch();
        // A logged-in account and a device id are set up here, and only purchase id -3 is stored
        // as a local ticket meta.
        PreferenceHelper.login(app, new HttpAuthCredential("anna@example.org", "secret"), "s1");
        PreferenceStore.put(app, MobileShopPrefKey.DEVICE_IDENTIFIER, "ticketing-phone");
        TicketRepository.insertTicketMetas(app, Collections.singletonList(JsonUtil.getGson().fromJson(
                "{\"purchase_id\": \"anna@example.org-3\", \"backend_key\": \"talnolor\"}", BaseTicketMeta.class)));
        // The callbacks are collected in a thread-safe list because the test thread polls its size
        // while they are added.
        List<String> results = new CopyOnWriteArrayList<>();
        TicketingBridge eos = TicketingManager.getService(TicketingBridge.class);
        eos.sendTicket(app, (state, text) -> results.add(state + " " + text), "anna@example.org-9");
        eos.sendTicket(app, (state, text) -> results.add(state + " " + text), "anna@example.org-3");
        await(() -> results.size() == 2);
        // The unknown id -9 is expected to fail and the stored id -3 to be transferred, with both
        // answers arriving in the order the tickets were sent.
        assertEquals(Arrays.asList("failed anna@example.org-9", "transferred anna@example.org-3"), results);
    }

    @Test
    public void webShopOpensItsPagesAndKnowsItsLinks() throws Exception {
        launch();
        WebTicketingProvider web = new WebTicketingProvider(app);
        TicketingManager.register(TicketingLibrary.LIB, LibTicketingProvider.class, web);
        // The drawer item opens the web shop's start page with screen=1. The page is then fetched
        // from the local server to check that it really serves the shop.
        String page = click("Ticket shop").getDataString();
        assertEquals(WEB_SHOP + "?screen=1", page);
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ticket shop"));
        }

        AppConfig config = AppConfig.getInstance();
        // Only links under WEB_SHOP count as valid; another host or null does not.
        assertTrue(web.isValidLink(WEB_SHOP + "?ticket=day-single-1", config));
        assertFalse(web.isValidLink("https://elsewhere.example/pages/shop", config));
        assertFalse(web.isValidLink(null, config));
        // startWithData skips elements that are not valid links and opens the first valid one. If
        // none is valid, it opens WEB_SHOP itself.
        web.startWithData(new Object[]{"https://elsewhere.example/pages/shop", WEB_SHOP + "?ticket=day-single-1"});
        assertEquals(WEB_SHOP + "?ticket=day-single-1", shadowOf(app).getNextStartedActivity().getDataString());
        web.startWithData(new Object[]{null, "https://elsewhere.example/"});
        assertEquals(WEB_SHOP, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
