/*
 * Tests that user actions reach the tracking server as events, and the wearable as messages. Each
 * test starts the tracking stub, clears earlier requests and launches the app. Requests are read
 * only after the tracker's sending thread has drained. tearDown waits for the shop's startup sync
 * to finish, so it cannot open the next test's database.
 */
package de.talnolor.tracking;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.rendavia.mticket.ShopTest;
import de.talnolor.android.avv.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.stub.tracking.TrackingServer;
import de.talnolor.wear.WearableNode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private ActivityController<TalnolorApp> controller;

    @Before
    public void setUp() throws Exception {
        TrackingServer.start();
        // Clearing after start drops requests an earlier test left, so sent() only sees this
        // test's events.
        TrackingServer.clear();
        controller = Robolectric.buildActivity(TalnolorApp.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The app's shop syncs when it starts: that ends before the next test, whose database it
        // would open again.
        ShopTest.await(ShopTest::backgroundWorkDone);
        TrackingManager.stopAllTracking();
        TrackingServer.stop();
    }

    /**
     * The tracking request of the event, null if none came, once the tracker has sent all that it
     * was given (its sender sends in order on one thread).
     */
    private static Map<String, String> sent(String event) throws Exception {
        // The sender is a private static field of the tracking SDK's Tracker, so it is read by
        // reflection. A rename there makes the test fail with NoSuchFieldException.
        Field sender = org.piwik.sdk.Tracker.class.getDeclaredField("sender");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(null)).submit(() -> { }).get();
        return TrackingServer.awaitRequest("e_c", event, 0);
    }

    @Test
    public void menuItemReachesPiwikAndTheWearable() throws Exception {
        ListView drawer = controller.get().findViewById(R.id.drawer_list);
        // The tutorial row is located by its key in the navigation array, so the test does not
        // depend on row order.
        int tutorial = Arrays.asList(drawer.getResources().getStringArray(R.array.haf_nav_items)).indexOf("tutorial");
        drawer.performItemClick(drawer.getAdapter().getView(tutorial, null, drawer), tutorial, tutorial);
        // Both tests stop the activity before they read the tracking requests.
        controller.pause().stop();

        Map<String, String> first = sent("menu-tutorial");
        // The first event opens a new visit and carries the platform custom variable. The second
        // must share its visitor id.
        assertEquals("1", first.get("new_visit"));
        assertTrue(first.get("_cvar"), first.get("_cvar").contains("[\"platform\",\"android\"]"));
        Map<String, String> pressed = sent("menu-item-pressed");
        assertEquals("tutorial", pressed.get("e_a"));
        assertEquals(first.get("_id"), pressed.get("_id"));
        // The wearable gets the event key with its params as JSON.
        assertTrue(WearableNode.received().contains("tracking_provider: {\"key\":\"menu-item-pressed\",\"params\":{\"type\":\"tutorial\"}}"));
    }

    @Test
    public void ticketingResultsArePrefixedEvents() throws Exception {
        // A CategoryTracker reports a result as the event "category-result" with the id as its
        // action. The unknown category, and an event with no configuration, are expected to send
        // nothing.
        new CategoryTracker("ticketing").onResult("sent", "4711");
        new CategoryTracker("unknown").onResult("sent", null);
        TrackingManager.trackEvent("not-configured");
        controller.pause().stop();

        assertEquals("4711", sent("ticketing-sent").get("e_a"));
        assertNull(sent("unknown-sent"));
        assertNull(sent("not-configured"));
    }
}
