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

import de.talnolor.android.avv.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.stub.tracking.TrackingServer;
import de.talnolor.wear.WearableNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private ActivityController<TalnolorApp> controller;

    @Before
    public void setUp() throws Exception {
        TrackingServer.start();
        TrackingServer.clear();
        controller = Robolectric.buildActivity(TalnolorApp.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TrackingManager.stopAllTracking();
        TrackingServer.stop();
    }

    /** The events of the Piwik requests that arrive, as "category: action". */
    private static List<String> events(int count) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (Map<String, String> request : TrackingServer.awaitRequests(count, 10000)) {
            assertEquals("1", request.get("idsite"));
            events.add(request.get("e_c") + ": " + request.get("e_a"));
        }
        return events;
    }

    @Test
    public void menuItemReachesPiwikAndTheWearable() throws Exception {
        ListView drawer = controller.get().findViewById(R.id.drawer_list);
        int tutorial = Arrays.asList(drawer.getResources().getStringArray(R.array.haf_nav_items)).indexOf("tutorial");
        drawer.performItemClick(drawer.getAdapter().getView(tutorial, null, drawer), tutorial, tutorial);
        controller.pause().stop();

        List<String> events = events(2);
        assertEquals("[menu-tutorial: -, menu-item-pressed: tutorial]", events.toString());
        Map<String, String> first = TrackingServer.awaitRequests(1, 0).get(0);
        assertEquals("1", first.get("new_visit"));
        assertTrue(first.get("_cvar"), first.get("_cvar").contains("[\"platform\",\"android\"]"));
        assertTrue(WearableNode.received().contains("tracking_provider: {\"key\":\"menu-item-pressed\",\"params\":{\"type\":\"tutorial\"}}"));
    }

    @Test
    public void ticketingResultsArePrefixedEvents() throws Exception {
        new CategoryTracker("ticketing").onResult("sent", "4711");
        new CategoryTracker("unknown").onResult("sent", null);
        TrackingManager.trackEvent("not-configured");
        controller.pause().stop();

        assertEquals("[ticketing-sent: 4711]", events(1).toString());
    }
}
