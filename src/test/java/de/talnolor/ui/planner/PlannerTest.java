/*
 * Provides shared setup and UI helpers for Robolectric tests of the planner, run against the
 * timetable server, which starts once per test class. Before each test it copies two static
 * collections of TicketingManager. After the test it waits for the shop's background work, stops
 * tracking and writes the copies back. launch() must run first, because every other helper reaches
 * the UI through the app field that it sets.
 */
package de.talnolor.ui.planner;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.rendavia.mticket.ShopTest;
import de.talnolor.android.avv.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.stub.timetable.TimetableServer;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.tracking.TrackingManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the planner tests: the timetable stand-in runs, the app starts on its connection stack.
 */
public abstract class PlannerTest {
    protected TalnolorApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        TimetableServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TimetableServer.stop();
    }

    /**
     * Copies of TicketingManager's services map and enabled set, taken before each test and
     * written back after it.
     */
    private Map<Object, Object> services;
    private Set<Object> libraries;

    /**
     * The ticketing registry is static: each test leaves it as it found it.
     */
    @Before
    public void keepTicketing() {
        // New collections are made so that changes the test makes in place to the registry do not
        // also reach the copy.
        services = new HashMap<>(PlannerTest.<Map<Object, Object>>registry("services"));
        libraries = new HashSet<>(PlannerTest.<Set<Object>>registry("enabled"));
    }

    @After
    public void restore() {
        // The app's shop syncs when it starts: that ends before the next test, whose database it
        // would open again.
        await(ShopTest::backgroundWorkDone);
        TrackingManager.stopAllTracking();
        // The collections are cleared and refilled rather than replaced, so TicketingManager keeps
        // the very objects it holds; registry() only reads the field and never sets it.
        Map<Object, Object> registered = registry("services");
        registered.clear();
        registered.putAll(services);
        Set<Object> enabled = registry("enabled");
        enabled.clear();
        enabled.addAll(libraries);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T registry(String field) {
        try {
            Field f = TicketingManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected TalnolorApp launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), TalnolorApp.class.getName());
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what its startup posted to the main looper.
        app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        idle();
        return app;
    }

    /**
     * Installs an app that shows https links.
     */
    protected void addBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Implicit VIEW intents resolve only to activities whose filter has the DEFAULT category,
        // so it is added with the https scheme. Call this after launch(), because it uses the
        // app's package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Types the request into the connection input and searches; waits for the first connection.
     */
    protected void search(String from, String to, String time) {
        ((EditText) app.findViewById(R.id.input_from)).setText(from);
        ((EditText) app.findViewById(R.id.input_to)).setText(to);
        ((EditText) app.findViewById(R.id.input_time)).setText(time);
        app.findViewById(R.id.button_search).performClick();
        // Ends once the details show or the status view shows any text. find() with "" matches
        // every shown non-empty text, since contains("") is always true.
        await(() -> app.findViewById(R.id.layout_details_content) != null
                && app.findViewById(R.id.layout_details_content).getVisibility() == View.VISIBLE
                || find(app.findViewById(R.id.text_details_status), "") != null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds. The stand-in answers on other threads: it
     * waits while one of them runs, however slow the machine, and fails once none runs.
     */
    protected static void await(Callable<Boolean> condition) {
        try {
            // Each pass samples the background state, drains the looper, tests the condition, and
            // sleeps 20 ms before the next pass. The loop fails only after a pass that began with
            // no background work and an idle looper and still found the condition false. For
            // example, a reply posted by a server thread leaves the looper busy, so one more pass
            // runs to handle it.
            for (boolean running = true; running; Thread.sleep(20)) {
                // sampled before the looper runs what the finished threads posted (or starts new ones)
                running = !ShopTest.backgroundWorkDone() || !shadowOf(Looper.getMainLooper()).isIdle();
                idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            // A condition that throws, say while a view is not there yet, is not retried: the test
            // fails at once.
            throw new AssertionError(e);
        }
        fail("condition not met");
    }

    protected void awaitText(String text) {
        await(() -> find(app.getWindow().getDecorView(), text) != null);
    }

    /**
     * The first shown text view under the view whose text contains the text.
     */
    protected static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree. Ancestors above the start view are
        // not checked.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Empty texts never match.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(String text) {
        TextView view = find(app.getWindow().getDecorView(), text);
        if (view == null) {
            fail("nothing shows " + text);
        }
        View clickable = view;
        // Climbs to the nearest ancestor with a click listener. Above the root the parent is not a
        // View, so the root itself is clicked if nothing on the way listens.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        idle();
    }

    protected String header() {
        // Reads the TextView at index 1 of the detail head; tests compare its start with a
        // departure such as "8:04 AM".
        return ((TextView) ((ViewGroup) app.findViewById(R.id.connection_detail_head)).getChildAt(1)).getText().toString();
    }
}
