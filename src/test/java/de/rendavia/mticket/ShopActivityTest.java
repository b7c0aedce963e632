/*
 * Drives the shop's activity through Robolectric against the local shop server. Each test opens
 * the activity through the base class's start or startSynced, which keep its controller in the
 * shared controller field. The activity is opened with a plain intent, an action bundle or a VIEW
 * deep link. The test then clicks menu items or views and uses await to run the main looper until
 * background requests have posted their results. Dialogs are read through the shadow of the latest
 * alert dialog, so a test waiting for one title must first let earlier dialogs, such as the launch
 * welcome, appear.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.callback.TicketInspection;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.service.detail.ServiceDetailFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.rendavia.mticket.receiver.ConnectivityChangeReceiver;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.tickeos.mobile.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the shop's activity, its menu, launch messages, deep links, inspection notice and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest extends ShopTest {

    /**
     * Builds the nested layout the login tests also build by hand: the action sits under the
     * ACTION key inside a bundle, and that bundle goes under the DATA extra of an otherwise empty
     * intent.
     */
    private static Intent action(TickeosAction action) {
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", action);
        return new Intent().putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data);
    }

    /**
     * getLatestAlertDialog keeps only the newest dialog, so a dialog with this title that is later
     * covered by another one never matches. String.valueOf turns a null title into "null" instead
     * of throwing.
     */
    private static AlertDialog awaitDialog(String title) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void hostOpensTheShopOnTheScreenOfTheAction() {
        // The host is a plain Activity, so its shadow only records the started intent; the test
        // launches that intent itself with start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_LOGIN_SCREEN);
        assertEquals(8425, TickeosSdk.openFromActivity(host, data));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The action bundle is forwarded inside the intent aimed at the shop's activity, and start
        // then shows the login screen it asks for.
        assertEquals(TickeosActivity.class.getName(), intent.getComponent().getClassName());
        start(intent);
        assertTrue(shown() instanceof LoginFragment);
        // A shop created again listens for connectivity once.
        controller.recreate();
        assertEquals(1, shadowOf(host.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getBroadcastReceiver() instanceof ConnectivityChangeReceiver).count());
    }

    @Test
    public void menuScreensStackAndBackLeavesWithResultCode3() {
        // Each menu click pushes a screen, so back presses unwind info, then services, then leave
        // the list screen. The last press finishes the activity with result code 3.
        TickeosActivity activity = start(new Intent());
        assertTrue(shown() instanceof TicketListFragment);
        shadowOf(activity).clickMenuItem(R.id.tickeos_main_menu_services);
        assertTrue(shown() instanceof ServiceOptionFragment);
        shadowOf(activity).clickMenuItem(R.id.tickeos_main_menu_info);
        assertTrue(shown() instanceof InfoOptionFragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof ServiceOptionFragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof TicketListFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void launchMessagesOfTheServerShowAsDialogAndFullScreen() throws Exception {
        TickeosActivity activity = start(new Intent());
        // The server's launch messages arrive as an alert dialog titled Welcome and as a
        // full-screen dialog recognised by its tickeos_message_title view.
        AlertDialog welcome = awaitDialog("Welcome");
        // Pausing and resuming runs the resume path again, which is what the count of showing
        // Welcome dialogs checks.
        controller.pause().resume();
        boolean fullscreen = false;
        int welcomes = 0;
        // getShownDialogs keeps every dialog ever shown, dismissed ones included, so each test
        // inside the loop also requires isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tickeos_message_title);
            fullscreen |= d.isShowing() && title != null && "Summer offer".contentEquals(title.getText());
            welcomes += d.isShowing() && d instanceof AlertDialog && "Welcome".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? 1 : 0;
        }
        assertTrue(fullscreen);
        // The open launch dialog is not shown again on resume.
        assertEquals(1, welcomes);
        // Confirming the dialog consumes the message, so no dialog_launch message is left for the
        // activity afterwards.
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !welcome.isShowing());
        assertTrue(InlineDashboardManager.getMessages(activity, "dialog_launch").isEmpty());
    }

    @Test
    public void browserFlowReturnsThroughTheDeepLinkToTheWaitingScreen() throws Exception {
        TickeosActivity activity = start(new Intent());
        // Waits for the backend's services first; with an empty list, performItemClick(0) would
        // find no item.
        await(() -> BackendHelper.getActiveBackend().getServices().size() > 0);
        shadowOf(activity).clickMenuItem(R.id.tickeos_main_menu_services);
        assertTrue(shown() instanceof ServiceOptionFragment);
        ListView list = activity.findViewById(R.id.tickeos_list);
        shadowOf(list).performItemClick(0);
        assertTrue(shown() instanceof ServiceDetailFragment);
        activity.findViewById(R.id.tickeos_service_open).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The open button starts a VIEW intent whose return query parameter carries the deep link
        // the browser calls when done.
        String done = browser.getData().getQueryParameter("return");
        assertTrue(done, done.startsWith("talnolor-shop://browser/"));
        // newIntent delivers that link to the running activity as the browser's return would, and
        // the status view then shows the done string.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(done)));
        assertEquals(activity.getString(R.string.tickeos_service_done),
                ((TextView) activity.findViewById(R.id.tickeos_service_status)).getText().toString());
    }

    @Test
    public void voucherDeepLinkStartsTheShopAndTellsTheFeatureIsMissing() {
        // A voucher link starts the activity directly, and the only outcome checked is the toast
        // saying the feature is missing.
        TickeosActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("talnolor-shop://voucher/talnolor/SUMMER24")));
        assertEquals(activity.getString(R.string.text_product_voucher_feature_is_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inspectionShowsDialogWhileResumedAndNotificationOtherwise() throws Exception {
        TickeosActivity activity = start(new Intent());
        // Waiting for Welcome first matters: if it came after the inspection dialog, it would be
        // the latest dialog and the next awaitDialog would never match.
        awaitDialog("Welcome");
        activity.onTicketInspectionRequested(new TicketInspection());
        AlertDialog dialog = awaitDialog(activity.getString(R.string.dialog_ticket_inspection_in_progress_title));
        activity.onTicketInspectionEnded();
        await(() -> !dialog.isShowing());
        // While paused, an inspection gives notification 205 instead of a dialog, and ending the
        // inspection cancels it again.
        controller.pause();
        activity.onTicketInspectionRequested(new TicketInspection());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(205));
        activity.onTicketInspectionEnded();
        assertNull(shadowOf(nm).getNotification(205));
        // Back to resumed, so the teardown's pause, stop and destroy run from the state they start
        // from in every other test.
        controller.resume();
    }

    @Test
    public void rejectedCredentialsLogOutAndShowTheUnauthorizedDialog() throws Exception {
        // startSynced lets the launch dialog come first, so the latest alert dialog checked below
        // is the error.
        TickeosActivity activity = startSynced(new Intent());
        PreferenceHelper.login(activity, new HttpAuthCredential("anna@example.org", "wrong"), "old");
        // The stored password is rejected when the personal data screen requests data. The
        // expected result is a logout and an error dialog carrying the unauthorized text.
        controller.newIntent(action(TickeosAction.SHOW_PERSONAL_DATA_SCREEN));
        await(() -> !PreferenceHelper.isLoggedIn(activity));
        awaitDialog(activity.getString(R.string.error));
        assertEquals(activity.getString(R.string.tickeos_error_unauthorized),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void infoScreenListsPagesAndExternalModules() throws Exception {
        TickeosActivity activity = start(new Intent());
        // Waits for the info pages so that the list checked at the end is filled.
        await(() -> BackendHelper.getActiveBackend().getInfoPages().size() > 0);
        shadowOf(activity).clickMenuItem(R.id.tickeos_main_menu_info);
        assertTrue(shown() instanceof InfoOptionFragment);
        String modules = ((TextView) activity.findViewById(R.id.tickeos_list_footer)).getText().toString();
        // The footer lists external modules, each with a mark; both named modules are expected
        // marked as absent.
        assertTrue(modules, modules.contains("Paypal Magnes ❌") && modules.contains("Secure Ticketing ❌"));
        assertFalse(((ListView) activity.findViewById(R.id.tickeos_list)).getAdapter().isEmpty());
    }
}
