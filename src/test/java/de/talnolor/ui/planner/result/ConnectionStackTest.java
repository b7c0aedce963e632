/*
 * Robolectric tests of the connection search in CombinedRequestResultFragment, using PlannerTest's
 * helpers against the timetable server. Each test launches the app and searches. It then checks
 * one of these: the details shown, stepping to earlier and later connections, the started actions,
 * how the map slides the inputs, or how request options change results. The expected times and
 * texts come from the server's answers, so they change along with its data.
 */
package de.talnolor.ui.planner.result;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.android.avv.R;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.maps.renderer.MapRendererView;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.notification.screen.PushOverviewScreen;
import de.talnolor.ui.planner.PlannerTest;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStackTest extends PlannerTest {

    /**
     * Searches at that time tomorrow (the input keeps the request's day): the trip lies ahead at
     * any hour, within the weather forecasts, which start at the current three-hour slot.
     */
    private void searchTomorrow(String from, String to, String time) {
        // The request must be set before search(), so that its date, 24 × 3,600,000 ms =
        // 86,400,000 ms from now, is the one the typed time applies to.
        ConnectionRequestParams request = new ConnectionRequestParams();
        request.setDate(new Date(System.currentTimeMillis() + 24 * 3600000L));
        ((CombinedRequestResultFragment) app.getCurrentFragment()).setConnectionRequest(request);
        search(from, to, time);
    }

    @Test
    public void theConnectionStackSearchesTheInputsRequest() {
        launch();
        assertTrue(app.getCurrentFragment() instanceof CombinedRequestResultFragment);
        search("Hauptbahnhof", "Zoo", "08:00");
        ViewGroup pane = app.findViewById(R.id.uplanner_bottom_screen2);
        assertNotNull(find(pane, "8:04 AM Hauptbahnhof → 8:19 AM Zoo"));
        assertNotNull(find(pane, "S1 towards Flughafen: 8:04 AM Hauptbahnhof → 8:13 AM Nordpark"));
        assertNotNull(find(pane, "Walk: 8:13 AM Nordpark → 8:19 AM Zoo"));

        // An unreadable time is marked and searches nothing.
        CombinedRequestResultFragment combined = (CombinedRequestResultFragment) app.getCurrentFragment();
        // The fragment now in the bottom pane is kept, to prove that a rejected time replaces
        // nothing there.
        Fragment shown = combined.getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2);
        EditText input = app.findViewById(R.id.input_time);
        for (String time : new String[] {"7.30pm", "25:70", "7:30pm"}) {
            // The error is cleared first, so each pass checks an error set by its own click and
            // not one left over from the pass before.
            input.setError(null);
            input.setText(time);
            app.findViewById(R.id.button_search).performClick();
            // idle() suffices, because a rejected time starts no request to wait for.
            idle();
            assertNotNull(input.getError());
            assertSame(shown, combined.getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2));
        }
    }

    @Test
    public void theServersErrorsShowInsteadOfTheDetails() {
        launch();
        search("Nowhere", "Zoo", "08:00");
        // search() already returns once the status shows any text; this waits for the exact
        // message.
        awaitText("The start or destination is unknown.");
        assertEquals(View.GONE, app.findViewById(R.id.layout_details_content).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.loading_details).getVisibility());
    }

    @Test
    public void detailsStepToEarlierAndLaterConnections() {
        launch();
        search("Hauptbahnhof", "Zoo", "08:00");
        // Earlier steps back from 8:04 to 7:44; each Later then steps 20 minutes: 8:04, 8:24,
        // 8:44, 9:04.
        click("Earlier");
        await(() -> header().startsWith("7:44 AM"));
        for (String expected : new String[] {"8:04 AM", "8:24 AM", "8:44 AM", "9:04 AM"}) {
            click("Later");
            // Each wait ends before the next click, so Later always steps from the connection now
            // shown.
            await(() -> header().startsWith(expected));
        }
        app.findViewById(R.id.swipe_refresh_details).setEnabled(true);
        ((ConnectionDetailsScreen) ((CombinedRequestResultFragment) app.getCurrentFragment()).getChildFragmentManager()
                .findFragmentById(R.id.uplanner_bottom_screen2)).reload();
        // The wait ends when the screen's progressVisible turns false. The header must still start
        // with 9:04 AM, so reload refreshes the shown connection rather than rerunning the 8:00
        // search.
        await(() -> !((ConnectionDetailsScreen) ((CombinedRequestResultFragment) app.getCurrentFragment()).getChildFragmentManager()
                .findFragmentById(R.id.uplanner_bottom_screen2)).progressVisible);
        assertTrue(header().startsWith("9:04 AM"));
    }

    @Test
    public void detailsShowMessagesTariffWeatherAndExtraContent() throws Exception {
        launch();
        // addBrowser() runs first, so that the https taxi link resolves to an activity.
        addBrowser();
        searchTomorrow("Hauptbahnhof", "Flughafen", "08:00");
        awaitText("Weather at the destination");
        assertNotNull(find(app.findViewById(R.id.rt_upper_message_list), "Construction work"));
        assertNotNull(find(app.findViewById(R.id.list_overview_tariff), "3 zones: 4.90 €"));
        assertNotNull(find(app.findViewById(R.id.layout_details_weather), "Temperature: "));
        click("Order a taxi");
        // The started intent is only recorded by the shadow, so its data string, with start and
        // destination in the query, can be compared exactly.
        Intent taxi = shadowOf(app).getNextStartedActivity();
        assertEquals("https://taxi.talnolor.example/order?from=Hauptbahnhof&to=Flughafen", taxi.getDataString());
        // Clicking a message row in the section list opens a dialog titled with the message.
        find(app.findViewById(R.id.list_details_sections), "Construction work").performClick();
        assertEquals("Construction work", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void detailActionsAddToTheCalendarAndSubscribeToPush() {
        launch();
        searchTomorrow("Hauptbahnhof", "Zoo", "08:00");
        click("Calendar");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent event = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Trip Hauptbahnhof → Zoo", event.getStringExtra(CalendarContract.Events.TITLE));

        click("Navigate");
        assertNotNull(find(app.findViewById(R.id.text_details_status), "Navigation started"));
        // Once navigation has started, its button is disabled.
        assertFalse(find(app.findViewById(R.id.details_button_bar), "Navigate").isEnabled());

        click("Alert");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.getCurrentFragment() instanceof PushOverviewScreen);
        assertNotNull(find(app.findViewById(R.id.screen_container), "Hauptbahnhof → Zoo"));
        assertEquals(1, app.getSharedPreferences("push", 0).getInt("subscriptions", 0));
        click("Delete");
        assertNotNull(find(app.findViewById(R.id.screen_container), "No alerts set."));
        // The default of -1 makes this fail if the count is removed instead of set to 0.
        assertEquals(0, app.getSharedPreferences("push", 0).getInt("subscriptions", -1));
    }

    @Test
    public void theMapSlidesTheInputsAwayAndBack() {
        launch();
        search("Hauptbahnhof", "Zoo", "08:00");
        View inputs = app.findViewById(R.id.uplanner_top_screen);
        // The height is read after launch laid the inputs out; it is the distance they must slide.
        int height = inputs.getHeight();
        assertTrue(height > 0);
        click("Walk: ");
        // Clicking the walk section opens the map. idleFor advances the clock one second, so the
        // slide can finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CombinedRequestResultFragment combined = (CombinedRequestResultFragment) app.getCurrentFragment();
        assertTrue(combined.getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2) instanceof BasicMapScreen);
        MapRendererView map = (MapRendererView) combined.getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2).getView();
        // With the map open, the inputs move up by their full height and the map needs no top
        // padding; 0.5 allows for float rounding.
        assertEquals(-height, inputs.getTranslationY(), 0.5);
        assertEquals(0, map.getContentPaddingTop());
        // The first back press only slides the inputs back and pads the map by their height; the
        // second returns to the details screen.
        app.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, inputs.getTranslationY(), 0.5);
        assertEquals(height, map.getContentPaddingTop());
        app.onBackPressed();
        idle();
        assertTrue(combined.getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2) instanceof ConnectionDetailsScreen);
    }

    @Test
    public void requestOptionsChangeTheSearch() throws Exception {
        launch();
        ConnectionRequestParams request = new ConnectionRequestParams();
        request.setFrom("Universität");
        request.setTo("Flughafen");
        // Locale.US keeps the parse independent of the default locale. The time is read in the
        // default time zone.
        request.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-05-06 07:15"));
        request.setMinChangeTime(7);
        ((CombinedRequestResultFragment) app.getCurrentFragment()).setConnectionRequest(request);
        assertNotNull(find(app.findViewById(R.id.button_option_change_speed), "Normal"));
        assertNotNull(find(app.findViewById(R.id.button_option_change_time), "2 min"));
        app.findViewById(R.id.button_search).performClick();
        await(() -> header().contains("7:42 AM Flughafen"));

        app.findViewById(R.id.button_option_change_time).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The arguments are view, position and id; choice 3 is "10 min", as the next assertion
        // shows.
        choices.performItemClick(choices.getChildAt(3), 3, 3);
        idle();
        assertNotNull(find(app.findViewById(R.id.button_option_change_time), "10 min"));
        app.findViewById(R.id.button_search).performClick();
        // A longer change time gives a later arrival, 8:02 instead of 7:42, while the departure
        // stays 7:15 from Universität.
        await(() -> header().contains("8:02 AM Flughafen"));
        assertTrue(header().startsWith("7:15 AM Universität"));

        // Slow, chosen without a search, leaves the shown search as it was: Later fetches at normal
        // speed (8:45 AM; slow would give 8:30 AM).
        app.findViewById(R.id.button_option_change_speed).performClick();
        choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        idle();
        assertNotNull(find(app.findViewById(R.id.button_option_change_speed), "Slow"));
        for (String expected : new String[] {"7:45 AM", "8:00 AM", "8:15 AM", "8:45 AM"}) {
            click("Later");
            // Each click waits for its departure before the next, so the steps run in order from
            // the 7:15 connection.
            await(() -> header().startsWith(expected));
        }
    }
}
