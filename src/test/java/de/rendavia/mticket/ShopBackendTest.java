/*
 * Checks the shop's non-UI side against the local shop server: backend settings from assets and
 * manifest, and the manifest sync into the SQLite table manifest_item. It also covers resource
 * files, login and logout with their session, and how request errors reach the activity. Listeners
 * registered with the SDK append event strings to heard, which await polls. Every test that adds a
 * listener removes it in a finally block, so the listener never outlives its test even when an
 * assertion fails.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.personaldata.PersonalDataFragment;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.mticket.tracking.Tracker;
import de.talnolor.stub.shop.ShopServer;
import de.tickeos.mobile.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the shop's set-up, backend settings, manifest sync, resources, login and logout, requests, database.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBackendTest extends ShopTest {
    /**
     * Events in arrival order, such as synced, failed with a status code, in and out. JUnit
     * creates a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Keeps the failure's status code in the string, so a test can wait for one exact outcome or
     * simply count callbacks.
     */
    private final SyncListener syncListener = new SyncListener() {
        @Override
        public void onProductSyncFinished() {
            heard.add("synced");
        }

        @Override
        public void onProductSyncFailed(int statusCode) {
            heard.add("failed " + statusCode);
        }
    };

    private static int count(Context context, String type) {
        // Counts the rows of one type with a bound parameter. COUNT(*) always yields one row, so
        // moveToFirst succeeds even when the count is zero, and try-with-resources closes the
        // cursor.
        try (Cursor c = DatabaseProvider.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM manifest_item WHERE type = ?", new String[]{type})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void startSetsUpTheShop() {
        TickeosActivity activity = start(new Intent());
        // start initializes the SDK, so its cache, its tracker and the active backend exist right
        // after setup.
        assertNotNull(TickeosSdk.getCache());
        assertNotNull(Tracker.getInstance());
        assertEquals("talnolor", BackendHelper.getActiveBackend().getKey());
        // Ticks the confirm-purchase checkbox and then logs out; the expectation is that logout
        // clears it, so confirmation counts as enabled again.
        PreferenceStore.put(activity, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, true);
        PreferenceHelper.logout(activity);
        assertFalse(PreferenceHelper.isConfirmationDisabled(activity));
    }

    @Test
    public void backendSettingsComeFromAssetsAndManifest() throws Exception {
        start(new Intent());
        // Waits for both info pages from the manifest before reading settings, because the pages
        // arrive only after the sync.
        await(() -> BackendHelper.getActiveBackend().getInfoPages().size() == 2);
        assertEquals(900000L, Backend.getCartLifetime());
        JsonObject page = BackendHelper.getActiveBackend().getInfoPages().get(0).getAsJsonObject();
        assertEquals("http://127.0.0.1:18080/pages/terms", page.get("url").getAsString());
        // A key with no configured backend yields null rather than a default backend.
        assertNull(BackendHelper.getBackend("elsewhere"));
    }

    @Test
    public void manifestSyncStoresItemsAndTellsListeners() throws Exception {
        TickeosSdk.addProductSyncListener(syncListener);
        try {
            TickeosActivity activity = start(new Intent());
            // The first sync stores 2 categories and 3 products. Top sellers, read in position
            // order, start with id 101.
            await(() -> heard.contains("synced"));
            assertEquals(2, count(activity, "category"));
            assertEquals(3, count(activity, "product"));
            try (Cursor c = DatabaseProvider.getInstance(activity).getReadableDatabase().rawQuery(
                    "SELECT json FROM manifest_item WHERE type = 'top_seller' ORDER BY position", null)) {
                c.moveToFirst();
                assertEquals(101, JsonParser.parseString(c.getString(0)).getAsJsonObject().get("id").getAsInt());
            }
            // A second sync adds a second callback to heard. The product count stays at 3, so
            // running the sync again replaces rows rather than appending them.
            TickeosSdk.syncManifest(activity, true, true);
            await(() -> heard.size() == 2);
            assertEquals(3, count(activity, "product"));
        } finally {
            TickeosSdk.removeProductSyncListener(syncListener);
        }
    }

    @Test
    public void stoppedServerGivesTheBackendUnavailableNotice() throws Exception {
        // With the server stopped before the activity starts, every request fails. finally
        // restarts the server, since it is otherwise started only once per class and later tests
        // need it.
        ShopServer.stop();
        try {
            TickeosActivity activity = start(new Intent());
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(TickeosSdk.isBackendUnavailable());
            assertEquals(activity.getString(R.string.tickeos_backend_unavailable),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            ShopServer.start();
        }
    }

    @Test
    public void resourceFilesOfTheManifestOpen() throws Exception {
        TickeosActivity activity = start(new Intent());
        // Waits until the resource service is idle and the file opens, so the download has
        // finished before it is read.
        await(() -> !ResourceService.isWorking() && TickeosSdk.openResource(activity, "logo_card") != null);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The callback owns the stream and closes it. Checked exceptions are wrapped because the
        // lambda cannot throw them.
        TickeosSdk.loadResourceAsync(activity, this, "logo_card", in -> {
            try (InputStream i = in) {
                i.transferTo(read);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The bytes must equal the server's file exactly; an unknown name yields null.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/shop/resources/logo_card.png")), read.toByteArray());
        assertNull(TickeosSdk.openResource(activity, "no_such_file"));
    }

    @Test
    public void loginShowsPersonalDataAndLogoutEndsTheSession() throws Exception {
        UserSessionListener listener = new UserSessionListener() {
            @Override
            public void onUserLoggedIn() {
                heard.add("in");
            }

            @Override
            public void onUserLoggedOut() {
                heard.add("out");
            }
        };
        TickeosSdk.addUserSessionListener(listener);
        try {
            Bundle data = new Bundle();
            data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_LOGIN_SCREEN);
            // The action bundle opens the activity on the login screen, and the navigation button
            // submits the form.
            TickeosActivity activity = start(new Intent().putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
            ((EditText) activity.findViewById(R.id.tickeos_login_email)).setText("anna@example.org");
            ((EditText) activity.findViewById(R.id.tickeos_login_password)).setText("secret");
            activity.findViewById(R.id.tickeos_navigation_button).performClick();
            // Login is done only when the session listener has heard in and the personal data
            // screen shows, and by then a session id exists.
            await(() -> heard.contains("in") && shown() instanceof PersonalDataFragment);
            assertNotNull(SessionManager.getInstance().getSessionId());
            TextView firstName = activity.findViewById(R.id.tickeos_personal_first_name);
            // The first name is filled in later than the screen appears, so it needs its own wait.
            await(() -> "Anna".contentEquals(firstName.getText()));
            activity.findViewById(R.id.tickeos_logout).performClick();
            // Logout reports out, clears the login and drops the session id.
            await(() -> heard.contains("out"));
            assertFalse(PreferenceHelper.isLoggedIn(activity));
            assertNull(SessionManager.getInstance().getSessionId());
        } finally {
            TickeosSdk.removeUserSessionListener(listener);
        }
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_LOGIN_SCREEN);
        // startSynced lets the launch dialog appear first, so the latest dialog can be the login
        // error.
        TickeosActivity activity = startSynced(new Intent().putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
        ((EditText) activity.findViewById(R.id.tickeos_login_email)).setText("anna@example.org");
        ((EditText) activity.findViewById(R.id.tickeos_login_password)).setText("guess");
        activity.findViewById(R.id.tickeos_navigation_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.tickeos_login_wrong)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(PreferenceHelper.isLoggedIn(activity));
    }

    @Test
    public void requestErrorsReachTheActivity() throws Exception {
        TickeosActivity activity = startSynced(new Intent());
        List<Object> results = new ArrayList<>();
        // The activity fills all three roles of the task. The request asks for an unknown
        // endpoint, so the server's error text has to reach the activity's dialog.
        new BaseRequestTask(activity, activity, activity) {
            @Override
            protected void onSuccess(Object response) {
                results.add(response);
            }
        }.start(new BaseRequest<JsonObject>(activity, "GET", "nowhere", null, JsonObject.class) {
        });
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && "no such endpoint: /nowhere".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // onSuccess never runs for a failed request, so nothing reaches results.
        assertTrue(results.isEmpty());
    }
}
