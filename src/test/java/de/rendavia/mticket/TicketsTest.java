package de.rendavia.mticket;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.ticket.Ticket;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.talnolor.stub.shop.ShopServer;
import de.tickeos.mobile.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests ticket sync and download, transfer, ticket list and ticket screen, inspection notice,
 * receipts; the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    static final long HOUR = 3600000L;
    static final String ANNA_1 = "anna@example.org-1";

    /**
     * The app's context, with the shop stand-in running.
     */
    static Context context() throws IOException {
        ShopServer.start();
        Context context = RuntimeEnvironment.getApplication();
        BackendHelper.init(context);
        return context;
    }

    static BaseTicketMeta ticket(String id, long begin, long end, long purchase) {
        BaseTicketMeta meta = new BaseTicketMeta();
        meta.setPurchaseId(id);
        meta.setValidityBegin(begin);
        meta.setValidityEnd(end);
        meta.setPurchaseDatetime(purchase);
        return meta;
    }

    private static List<String> ids(List<BaseTicketMeta> tickets) {
        List<String> ids = new ArrayList<>();
        for (BaseTicketMeta ticket : tickets) {
            ids.add(ticket.getPurchaseId());
        }
        return ids;
    }

    /**
     * Logs anna in (against the shop stand-in) and keeps this device's identifier fixed, since the
     * stand-in binds tickets to devices.
     */
    static Context loggedIn() throws Exception {
        Context c = context();
        PreferenceHelper.login(c, new HttpAuthCredential("anna@example.org", "secret"), "s1");
        PreferenceStore.put(c, MobileShopPrefKey.DEVICE_IDENTIFIER, "this-phone");
        return c;
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Starts the activity as Android does; it is closed after the test.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * The customer leaves the last opened screen and comes back to it.
     */
    static void comeBack() {
        OPENED.get(OPENED.size() - 1).pause().stop().restart().start().resume();
    }

    /**
     * Lets the background work end and closes the activities, so that none hears of the next test.
     */
    @After
    public void close() throws InterruptedException {
        closeAll();
    }

    /**
     * Frees the stand-in's port for other runs.
     */
    @AfterClass
    public static void stopShop() {
        ShopServer.stop();
    }

    static void closeAll() throws InterruptedException {
        settle();
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * Runs the main looper until the condition holds: while background work runs, however slow the
     * machine, then for at most 500 rounds (10 s) in which none ran.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int quiet = 0; quiet < 500 && !done.getAsBoolean(); Thread.sleep(20)) {
            quiet = ShopTest.backgroundWorkDone() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the syncs and downloads are done and what they posted has run.
     */
    static void settle() throws InterruptedException {
        Context c = RuntimeEnvironment.getApplication();
        settle(() -> !(TicketSyncService.isRunning(c) || TicketDownloadService.isRunning(c) || ManifestSyncService.isRunning(c)
                || ResourceService.isWorking()) && ShopTest.backgroundWorkDone() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * The texts that the view shows.
     */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Clicks the first clickable view that holds a text view with that text.
     */
    static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.hasOnClickListeners() && text(view).contains(text + "\n")) {
            boolean inner = false;
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !inner; i++) {
                inner = click(((ViewGroup) view).getChildAt(i), text);
            }
            return inner || view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * A call of another party to the shop stand-in, such as an inspector's.
     */
    static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendHelper.getActiveBackend().getServerUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theTicketListSyncsAndDownloadsTheTicketsAndARowOpensItsTicket() throws Exception {
        Context c = loggedIn();
        TickeosActivity shop = open(TickeosActivity.class, null);
        TicketRepository repository = new TicketRepository(c, DatabaseProvider.getInstance(c));
        settle(() -> repository.getTicket(ANNA_1) != null && repository.getTicket(ANNA_1).hasTemplate());
        assertTrue(repository.getTicket(ANNA_1).hasTemplate());

        assertTrue(click(shop.findViewById(R.id.tickeos_ticketlist_rows), "Single ticket zone A"));
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(TickeosTicketActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ANNA_1, opened.getStringExtra("ticket"));
    }

    @Test
    public void aTicketShowsItsTemplateInTheColoursOfItsValidity() throws IOException {
        Context c = context();
        long now = System.currentTimeMillis();
        BaseTicketMeta valid = ticket("v", now - HOUR, now + HOUR, now - HOUR);
        BaseTicketMeta ended = ticket("e", now - 3 * HOUR, now - 2 * HOUR, now - 3 * HOUR);
        TicketRepository.insertTicketMetas(c, Arrays.asList(valid, ended));
        for (String id : new String[]{"v", "e"}) {
            TicketRepository.storeTicketData(c, id, JsonUtil.getGson().fromJson("{\"template\": {\"header\": {"
                    + "\"valid\": {\"background\": {\"color\": \"#00FF00\"}}, \"invalid\": {\"background\": {\"color\": \"#FF0000\"}}},"
                    + " \"pages\": [\"Ticket of {{name}}\"], \"security_animation\": {\"animation\": {\"speed\": 100}}},"
                    + " \"values\": {\"name\": \"Anna\"}}", Ticket.class));
        }
        int[] colours = {Color.GREEN, Color.RED};
        String[] validity = {"Valid until", "Expired on"};
        for (int i = 0; i < 2; i++) {
            TickeosTicketActivity ticket = open(TickeosTicketActivity.class, new Intent(c, TickeosTicketActivity.class).putExtra("ticket", i == 0 ? "v" : "e"));
            String text = text(ticket.getWindow().getDecorView());
            assertTrue(text, text.contains("Ticket of Anna") && text.contains(validity[i]));
            assertEquals(colours[i], ((ColorDrawable) ticket.findViewById(R.id.tickeos_ticket_header).getBackground()).getColor());
            assertEquals(View.VISIBLE, ticket.findViewById(R.id.tickeos_ticket_security).getVisibility());
        }
    }

    @Test
    public void aTicketOnAnotherDeviceIsTransferredHere() throws Exception {
        Context c = loggedIn();
        TickeosSdk.syncTickets(c, true, true, true);
        settle();
        TickeosTicketActivity ticket = open(TickeosTicketActivity.class, new Intent(c, TickeosTicketActivity.class).putExtra("ticket", "anna@example.org-3"));
        settle();
        assertTrue(text(ticket.getWindow().getDecorView()).contains("This ticket is on another device."));

        shadowOf(ticket).clickMenuItem(R.id.tickeos_ticket_menu_transfer);
        settle(() -> text(ticket.getWindow().getDecorView()).contains("Passenger: Anna Berger"));
        assertTrue(text(ticket.getWindow().getDecorView()).contains("Passenger: Anna Berger"));
        assertTrue(dialogText().contains("The ticket is now on this device."));
    }

    @Test
    public void aTransferThatTheShopRefusesShowsItsAnswer() throws Exception {
        Context c = loggedIn();
        long now = System.currentTimeMillis();
        TicketRepository.insertTicketMetas(c, Collections.singletonList(ticket("ben@example.org-1", now, now + HOUR, now)));
        TickeosTicketActivity ticket = open(TickeosTicketActivity.class,
                new Intent(c, TickeosTicketActivity.class).putExtra("ticket", "ben@example.org-1"));
        shadowOf(ticket).clickMenuItem(R.id.tickeos_ticket_menu_transfer);
        settle(() -> dialogText().contains("No such ticket."));
        assertTrue(dialogText().contains("No such ticket."));
    }

    @Test
    public void anInspectionThatTheSyncReportsShowsTheNotice() throws Exception {
        loggedIn();
        post("tickets/inspection", "{\"active\": true}");
        try {
            TickeosActivity shop = open(TickeosActivity.class, null);
            settle();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(text(notice.getWindow().getDecorView()).contains("A ticket inspection is in progress. Please show your ticket."));

            post("tickets/inspection", "{\"active\": false}");
            TickeosSdk.syncTickets(shop, true, true, true);
            settle();
            assertFalse(notice.isShowing());
        } finally {
            post("tickets/inspection", "{\"active\": false}");
        }
    }

    @Test
    public void aReceiptIsSentByEmailOrDownloadedWithTheCustomersCredentials() throws Exception {
        Context c = loggedIn();
        TickeosSdk.syncTickets(c, true, true, true);
        settle();
        TickeosTicketActivity ticket = open(TickeosTicketActivity.class, new Intent(c, TickeosTicketActivity.class).putExtra("ticket", ANNA_1));
        shadowOf(ticket).clickMenuItem(R.id.tickeos_ticket_menu_receipt);
        TickeosActivity shop = open(TickeosActivity.class, shadowOf(ticket).getNextStartedActivity());
        settle();

        shop.findViewById(R.id.btn_continue).performClick();
        settle(() -> dialogText().contains("was sent"));
        assertTrue(dialogText().contains("The receipt for " + ANNA_1 + " was sent to anna@example.org."));

        ((RadioGroup) shop.findViewById(R.id.grp_radio)).check(R.id.rad_document);
        shop.findViewById(R.id.btn_continue).performClick();
        DownloadManager downloads = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        settle(() -> shadowOf(downloads).getRequestCount() > 0);
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        assertEquals(BackendHelper.getActiveBackend().getServerUrl() + "receipts/" + ANNA_1 + ".pdf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("Authorization Basic YW5uYUBleGFtcGxlLm9yZzpzZWNyZXQ="));
    }

    @Test
    public void aSyncThatIsNotForcedWaitsFifteenMinutesAfterTheLast() throws Exception {
        Context c = loggedIn();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        };
        assertTrue(TicketSyncService.isSyncRequired(c));
        for (boolean force : new boolean[]{false, false, true}) {
            int before = codes.size();
            TicketSyncService.start(c, receiver, force);
            settle(() -> codes.size() > before);
        }
        assertEquals(Arrays.asList(TicketSyncService.RESULT_SYNCED, TicketSyncService.RESULT_UP_TO_DATE,
                TicketSyncService.RESULT_SYNCED), codes);
    }

    @Test
    public void theNextValidityChangeFollowsTheTicketsState() throws IOException {
        Context c = context();
        long now = System.currentTimeMillis();
        BaseTicketMeta future = ticket("f", now + HOUR, now + 2 * HOUR, now - HOUR);
        assertTrue(future.isNotYetValid(c));
        assertEquals(now + HOUR, future.getTimeUntilInvalid(c, 0, false));

        BaseTicketMeta pending = ticket("p", now - 60000, now + HOUR, now - 60000);
        assertTrue(pending.isValidNow(c) && pending.isPendingWithGrace(c, 300));
        assertEquals(now + 240000, pending.getTimeUntilInvalid(c, 300, false));

        BaseTicketMeta valid = ticket("v", now - HOUR, now + HOUR, now - HOUR);
        assertEquals(now + HOUR, valid.getTimeUntilInvalid(c, 0, false));
        valid.setDisplayValidEnd(now + 2 * HOUR);
        assertEquals(now + 2 * HOUR, valid.getTimeUntilInvalid(c, 0, false));

        BaseTicketMeta ended = ticket("e", now - 2 * HOUR, now - HOUR, now - 2 * HOUR);
        assertTrue(ended.isEndedNow(c) && ended.isTemplateEndedNow(c));
        assertEquals(Long.MAX_VALUE, ended.getTimeUntilInvalid(c, 0, false));
        ended.setDisplayTemplateEnd(now + HOUR);
        assertFalse(ended.isValidNow(c) || ended.isTemplateEndedNow(c));
        assertEquals(now + HOUR, ended.getTimeUntilInvalid(c, 0, false));
    }

    @Test
    public void storedTicketsKeepTheirTimesAndTheirDataUntilTheyChange() throws IOException {
        Context c = context();
        long now = System.currentTimeMillis();
        BaseTicketMeta valid = ticket("a", now - HOUR, now + HOUR + 123, now - HOUR);
        BaseTicketMeta ended = ticket("b", now - 3 * HOUR, now - 2 * HOUR, now - 3 * HOUR);
        TicketRepository.insertTicketMetas(c, Arrays.asList(ended, valid));
        TicketRepository.storeTicketData(c, "a", JsonUtil.getGson().fromJson("{\"values\": {}}", Ticket.class));
        TicketRepository repository = new TicketRepository(c, DatabaseProvider.getInstance(c));

        assertEquals(Arrays.asList("a", "b"), ids(repository.getTickets()));
        assertEquals(Collections.singletonList("a"), ids(repository.getValidTickets()));
        assertEquals(now + HOUR + 123, repository.getTicket("a").getValidityEnd());

        TicketRepository.insertTicketMetas(c, Collections.singletonList(valid));
        assertTrue(repository.getTicket("a").hasTemplate());
        TicketRepository.updateTicketMetas(c, Collections.singletonList(valid));
        assertFalse(repository.getTicket("a").hasTemplate());
    }
}
