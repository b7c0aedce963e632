/*
 * Base of the shop tests. It starts the shop server once per class and clears the SDK's
 * initialized flag before each test. It builds the activity through a Robolectric controller kept
 * in controller, then after each test destroys the activity and waits for all background work.
 * await is how every test waits: it advances the main looper's clock in 20 ms steps while counting
 * rounds in which no background work ran.
 */
package de.rendavia.mticket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.talnolor.stub.shop.ShopServer;
import de.tickeos.mobile.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop server stand-in and the shop's activity as the host starts it.
 */
public abstract class ShopTest {
    /** The threads of the shop's services. */
    private static final List<String> WORKERS = Arrays.asList("ManifestSync", "ResourceService", "TicketSync", "TicketDownload");
    /**
     * Set by start; it stays null when a test never starts the activity, which the teardown
     * checks.
     */
    ActivityController<TickeosActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    /**
     * Each test runs as a new app process would: the SDK initializes again with the test's app.
     */
    @Before
    public void newProcess() throws Exception {
        // The flag is a private static field, so reflection is needed, and setBoolean takes null
        // as the instance.
        Field initialized = TickeosSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Also lets the test's background work end: it would answer into the next test and open this
     * test's database again, which closes the next test's under its requests.
     */
    @After
    public void destroyActivity() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        await(ShopTest::backgroundWorkDone);
    }

    /**
     * True once no request task, no thread of the shop's services and no unnamed thread (the
     * planner's requests) runs any more.
     */
    public static boolean backgroundWorkDone() {
        // Idle means the AsyncTask pool has no active task and no thread carries a service name
        // from WORKERS or a default name of the Thread-N form.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> WORKERS.contains(t.getName())
                || t.getName().matches("Thread-\\d+"));
    }

    TickeosActivity start(Intent intent) {
        controller = Robolectric.buildActivity(TickeosActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The shop's activity as the host starts it, once its manifest sync has stored the products
     * (and the launch messages it brings have come before anything the test asks for).
     */
    TickeosActivity startSynced(Intent intent) throws InterruptedException {
        TickeosActivity activity = start(intent);
        await(() -> !ManifestSyncService.isRunning(activity));
        return activity;
    }

    /**
     * Runs the main looper until the condition holds. Requests run on background threads: while
     * one runs, it waits, however slow the machine; it gives up after 500 rounds (10 s on the main
     * looper's clock) in which none ran.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // quiet counts consecutive rounds with no background work and drops to 0 whenever any
        // runs. 500 quiet rounds of 20 ms looper time give the 10 s limit, and the real sleep
        // gives background threads time to run.
        for (int quiet = 0; quiet < 500; Thread.sleep(20)) {
            // sampled before the looper runs, which then runs what the finished work posted
            quiet = backgroundWorkDone() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Checks the condition once more after the last round, so a timeout fails with the message
        // timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    Fragment shown() {
        // Runs pending main-looper tasks, such as queued fragment transactions, before looking up
        // the fragment in the content container.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.tickeos_content);
    }
}
