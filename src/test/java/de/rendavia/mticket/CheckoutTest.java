/*
 * Robolectric tests that start the checkout screens through the library's action intent with a
 * logged-in account, then drive them as a user would: tapping rows, typing into their dialogs and
 * pressing buttons. ShopServer is started before and stopped after each test, so every test sees
 * the server's initial data. Helpers find input rows by field name in the view tree, read their
 * values and error lines, read the latest alert message and open the payment chooser. summary()
 * reaches the cart summary from a product screen.
 */
package de.rendavia.mticket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.summary.BuyTicketResultFragment;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.passwordchange.PasswordChangeFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.field.FieldGroup;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.repository.auth.HttpAuthRepository;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.view.InputFieldView;
import de.rendavia.mticket.view.SectionFilter;
import de.rendavia.mticket.view.inputfield.DialogField;
import de.rendavia.mticket.view.inputfield.LocationField;
import de.talnolor.stub.shop.Billing;
import de.talnolor.stub.shop.ShopServer;
import de.tickeos.mobile.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the cart summary, purchase, payment methods, password change and the
 * input fields, started as the app starts them (anna is logged in), against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopTest {
    /**
     * The field list is filled in through %s by product(); the single quotes and unquoted keys are
     * accepted by Gson's lenient parsing.
     */
    static final String PRODUCT = "{id: 101, name: 'Single ticket zone A', field_groups: [{name: 'product', fields: [%s]}]}";
    /**
     * Fields for the date and location tests: a required date, a birthdate entered by typing, a
     * from location with a geo URL so it can be located, and a required to location with search
     * only.
     */
    static final String FIELDS = "{type: 'date', name: 'valid_from', label: 'Valid from', required: true},"
            + " {type: 'date', subtype: 'birthdate', name: 'birthday', label: 'Birthday'},"
            + " {type: 'location', name: 'from', label: 'From', parameters: {geo_url: 'geo', autocomplete_url: 'geo'}},"
            + " {type: 'location', name: 'to', label: 'To', required: true, parameters: {autocomplete_url: 'geo'}}";

    /**
     * Each test starts with the stand-in as its data file has it (purchases, passwords, payment
     * methods); its port is free after the test.
     */
    @Before
    public void serverUp() throws Exception {
        ShopServer.start();
    }

    @After
    public void serverDown() {
        // Stopping frees the port so the next start can bind it; clearedAndExpiredCarts also calls
        // this pair mid-test to drop the server's cart.
        ShopServer.stop();
    }

    TickeosActivity start(TickeosAction action, Bundle data) throws InterruptedException {
        // Backend setup and a stored login come before the activity launch, so the screens start
        // already logged in.
        BackendHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.login(RuntimeEnvironment.getApplication(), new HttpAuthCredential("anna@example.org", "secret"), "s");
        // The action goes into the data bundle, and the bundle goes into the intent under the DATA
        // key.
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", action);
        return startSynced(new Intent(RuntimeEnvironment.getApplication(), TickeosActivity.class)
                .putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
    }

    /**
     * The purchase screen of product 101 with these fields, as SHOW_PRODUCT_SCREEN shows it.
     */
    View product(String fields) throws InterruptedException {
        Bundle data = new Bundle();
        data.putParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT", json(String.format(PRODUCT, fields), Product.class));
        start(TickeosAction.SHOW_PRODUCT_SCREEN, data);
        // fragment() returns only a resumed fragment, so this throws if the product screen did not
        // come up.
        return fragment(ProductFragment.TAG).getView();
    }

    /**
     * The summary that the purchase screen's button leads to.
     */
    BuyTicketResultFragment summary() throws Exception {
        // A single required passengers field with a preset value, so the purchase screen's button
        // can go straight to the summary.
        product("{type: 'number', name: 'passengers', label: 'Passengers', value: '1', required: true}");
        controller.get().findViewById(R.id.tickeos_navigation_button).performClick();
        await(() -> fragment(BuyTicketResultFragment.TAG) != null);
        return (BuyTicketResultFragment) fragment(BuyTicketResultFragment.TAG);
    }

    Fragment fragment(String tag) {
        // Idling the main looper first runs posted work, such as fragment transactions, before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but is not resumed counts as absent, so await conditions hold
        // only once it is on screen.
        return f != null && f.isResumed() ? f : null;
    }

    static <T> T json(String json, Class<T> type) {
        // Uses the app's own Gson, so field names map as they do in the app.
        return JsonUtil.getGson().fromJson(json, type);
    }

    /**
     * Depth-first search for the first view of the type, including the view itself.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the input row whose field definition has this name; returns null if
     * there is none.
     */
    static InputFieldView row(View view, String name) {
        if (view instanceof InputFieldView && name.equals(((InputFieldView) view).getDefinition().getName())) {
            return (InputFieldView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            InputFieldView row = row(((ViewGroup) view).getChildAt(i), name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Enters a value as a user does: taps the row, types into its dialog, OK.
     */
    static void type(InputFieldView row, String text) {
        // The tap opens the row's dialog; only DialogField inputs work here, and any other input
        // fails the cast.
        row.getInput().getView().performClick();
        Dialog dialog = ((DialogField) row.getInput()).getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String value(InputFieldView row) {
        return row.getInput().getText();
    }

    static String error(InputFieldView row) {
        TextView error = row.findViewById(R.id.tickeos_field_error);
        // A hidden error line counts as no error, so leftover text is never read as a current
        // error.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog yields a message; a dismissed or non-alert dialog gives null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    static String payment(Fragment summary) {
        // The payment_choice row of the summary shows the text of the chosen method.
        return ((TextView) row(summary.getView(), "payment_choice").findViewById(R.id.tickeos_field_value)).getText().toString();
    }

    /**
     * The buy button, then OK in the confirmation.
     */
    static void buy(Fragment summary) {
        summary.getView().findViewById(R.id.btn_navigation).performClick();
        // The confirmation must appear before OK is pressed in it.
        assertEquals("Buy the tickets of your order now?", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Taps (or long-taps) a method in the summary's payment chooser; the payment form it opens.
     */
    Fragment choose(Fragment summary, int item, boolean longClick) {
        row(summary.getView(), "payment_choice").getInput().getView().performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        if (longClick) {
            // A long tap calls the list's listener directly, with the item as both position and
            // id; a plain tap goes through the shadow.
            chooser.getListView().getOnItemLongClickListener().onItemLongClick(chooser.getListView(), null, item, item);
        } else {
            shadowOf(chooser).clickOnItem(item);
        }
        // The payment form opened by the choice, found under its class name as the tag.
        return fragment(PaymentParameterFragment.class.getSimpleName());
    }

    void save() {
        // The form screens share one navigation button, which submits the form.
        controller.get().findViewById(R.id.tickeos_navigation_button).performClick();
    }

    @Test
    public void summaryShowsTheCartAndRepricesOnAVoucher() throws Exception {
        BuyTicketResultFragment summary = summary();
        assertEquals("Confirm purchase", ((TextView) summary.getView().findViewById(R.id.btn_navigation)).getText().toString());
        // The server prices the cart at 2.80, paid with the default debit method.
        assertEquals("2.80", summary.getCartPriceResponse().getSummary().getPrice().toString());
        assertEquals("Direct debit ...3000", payment(summary));
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.messages_panel).getVisibility());
        // Voucher SUMMER reprices the cart to 2.24, which is 20 percent off 2.80.
        type(row(summary.getView(), "code"), "SUMMER");
        await(() -> summary.getCartPriceResponse().getSummary().getPrice().toString().equals("2.24"));
        // An invalid voucher shows its error on the code row and disables the buy button.
        type(row(summary.getView(), "code"), "NOPE");
        await(() -> error(row(summary.getView(), "code")) != null);
        assertEquals("This voucher is not valid.", error(row(summary.getView(), "code")));
        assertFalse(summary.getView().findViewById(R.id.btn_navigation).isEnabled());
    }

    @Test
    public void onlyProductAndVoucherFieldsReprice() throws Exception {
        BuyTicketResultFragment summary = summary();
        Dialog before = ShadowDialog.getLatestDialog();
        // A change to a plain text field must not reprice, so no new dialog appears.
        summary.onFieldChanged(new InputFieldView(controller.get(), json("{type: 'text', name: 'note'}", FieldDescription.class), summary, false));
        assertSame(before, ShadowDialog.getLatestDialog());
        // A voucher-type field does reprice, which shows as a progress dialog that closes when the
        // reprice is done.
        summary.onFieldChanged(new InputFieldView(controller.get(),
                json("{type: 'fixed', subtype: 'voucher', name: 'applied'}", FieldDescription.class), summary, false));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        await(() -> !progress.isShowing());
    }

    @Test
    public void clearedAndExpiredCarts() throws Exception {
        BuyTicketResultFragment summary = summary();
        // Clearing needs OK in the confirmation; the empty cart then comes back as a failed price
        // with the buy button disabled.
        summary.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart_clear));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> summary.getCartPriceResponse().isFailed());
        assertTrue(summary.getCartPriceRequestBody().getCart().getProducts().isEmpty());
        assertFalse(summary.getView().findViewById(R.id.btn_navigation).isEnabled());
        // Restarting the server drops the cart, so the next reprice reports it expired and the
        // summary loses its price response.
        serverDown();
        serverUp();
        type(row(summary.getView(), "code"), "SUMMER");
        await(() -> "The cart has expired.".equals(message()));
        assertNull(summary.getCartPriceResponse());
    }

    @Test
    public void unpaidPurchaseEndsInTheErrorPath() throws Exception {
        BuyTicketResultFragment summary = summary();
        // With no payment recorded on the server, the purchase ends in an error message and the
        // summary stays open with its cart.
        buy(summary);
        await(() -> "The payment was not completed.".equals(message()));
        assertTrue(summary.getCartPriceResponse() != null && summary.isResumed());
    }

    @Test
    public void paidPurchaseSyncsTheTickets() throws Exception {
        BuyTicketResultFragment summary = summary();
        // The cart is marked paid on the billing side before the buy.
        Billing.setPaid(summary.getCartPriceResponse().getCartReference());
        // An array, so the anonymous listener can set the flag.
        boolean[] finished = {false};
        TicketMetaListener listener = new TicketMetaListener() {
            @Override
            public void onPurchaseFinished() {
                finished[0] = true;
            }

            @Override
            public void onPurchaseInterrupted() {
            }
        };
        TickeosSdk.addPurchaseListener(listener);
        buy(summary);
        await(() -> fragment(TicketListFragment.TAG) != null);
        // Removed again so the listener cannot reach later tests.
        TickeosSdk.removePurchaseListener(listener);
        assertTrue(finished[0]);
        assertNull(summary.getCartPriceResponse());
        TicketRepository tickets = new TicketRepository(controller.get(), DatabaseProvider.getInstance(controller.get()));
        // The synced ticket has to appear in the local database.
        await(() -> tickets.getTicket("anna@example.org-4") != null);
    }

    @Test
    public void paymentMethodAddedThroughTheShopServer() throws Exception {
        // Item 1 of the chooser opens a form that the shop server checks.
        Fragment form = choose(summary(), 1, false);
        type(row(form.getView(), "holder"), "Anna Berger");
        // A too-short IBAN is sent, and the server rejects it with an error on the iban row.
        type(row(form.getView(), "iban"), "DE02 1203");
        save();
        await(() -> error(row(form.getView(), "iban")) != null);
        assertEquals("This is not an IBAN.", error(row(form.getView(), "iban")));
        type(row(form.getView(), "iban"), "DE02120300000000202051");
        save();
        await(() -> fragment(BuyTicketResultFragment.TAG) != null);
        // Saving returns to the summary with the new method chosen, shown by its last four digits.
        assertEquals("Direct debit ...2051", payment(fragment(BuyTicketResultFragment.TAG)));
    }

    @Test
    public void paymentMethodAddedThroughTheProviderForm() throws Exception {
        // Item 2 opens the provider's card form.
        Fragment form = choose(summary(), 2, false);
        type(row(form.getView(), "pan"), "4111111111111111");
        type(row(form.getView(), "expiry"), "12/29");
        save();
        await(() -> fragment(BuyTicketResultFragment.TAG) != null);
        Fragment summary = fragment(BuyTicketResultFragment.TAG);
        assertEquals("Credit card ...1111", payment(summary));
        row(summary.getView(), "payment_choice").getInput().getView().performClick();
        // The new card is also offered in the chooser.
        assertTrue(Arrays.asList(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()).contains("Credit card ...1111"));
        // The hidden fields get their values: done_url starts with the app's own scheme, and
        // magnes_guid stays empty.
        assertTrue(value(row(summary.getView(), "done_url")).startsWith("talnolor-shop://browser/"));
        assertEquals("", value(row(summary.getView(), "magnes_guid")));
    }

    @Test
    public void paymentMethodMadeDefaultAndDeleted() throws Exception {
        // A long tap on item 0 opens the stored method for editing, with its iban row hidden.
        Fragment form = choose(summary(), 0, true);
        assertEquals(View.GONE, row(form.getView(), "iban").getVisibility());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_default));
        await(() -> fragment(BuyTicketResultFragment.TAG) != null);
        form = choose(fragment(BuyTicketResultFragment.TAG), 0, true);
        // After the method is made default and then deleted, the summary has no payment chosen,
        // two methods left and an empty payment text.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        await(() -> fragment(BuyTicketResultFragment.TAG) != null);
        BuyTicketResultFragment summary = (BuyTicketResultFragment) fragment(BuyTicketResultFragment.TAG);
        assertNull(summary.getPayment());
        assertEquals(2, summary.getCartPriceResponse().getSummary().getPaymentMethods().size());
        assertEquals("", payment(summary));
    }

    @Test
    public void sectionFiltersFollowThePayment() {
        List<FieldGroup> sections = Arrays.asList(json("[{name: 'a', fields: [{name: 'x'}]},"
                + " {name: 'card', payment_types: ['card'], fields: [{name: 'y'}]},"
                + " {name: 'pay', requires_price: true, fields: [{name: 'z'}]}]", FieldGroup[].class));
        PaymentMethod card = json("{type: 'card', price_override: {amount: 0}}", PaymentMethod.class);
        PaymentMethod invoice = json("{type: 'invoice', price_override: {amount: 2.5}}", PaymentMethod.class);
        // The expected counts: the card section needs a card payment, so it is dropped for null
        // and invoice. The requires_price section is dropped for the card's override of 0 (two
        // left) and kept for the invoice's 2.5 (three).
        assertEquals(2, SectionFilter.filterByPayment(sections, null).size());
        assertEquals(2, SectionFilter.filterByPayment(sections, invoice).size());
        assertEquals(3, SectionFilter.filterByPayment(sections, card).size());
        assertEquals(2, SectionFilter.filterByPrice(sections, card.getPriceOverride()).size());
        assertEquals(3, SectionFilter.filterByPrice(sections, invoice.getPriceOverride()).size());
    }

    @Test
    public void passwordFormLoadsRejectsAndSaves() throws Exception {
        start(TickeosAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN, new Bundle());
        ViewGroup rows = fragment(PasswordChangeFragment.TAG).getView().findViewById(R.id.tickeos_passwordchange_inflation_area);
        // The form fills in its three rows only after loading.
        await(() -> rows.getChildCount() == 3);
        InputFieldView old = (InputFieldView) rows.getChildAt(0);
        InputFieldView password = (InputFieldView) rows.getChildAt(1);
        InputFieldView confirm = (InputFieldView) rows.getChildAt(2);
        // Saving while empty gives the required error on the old password.
        save();
        assertEquals("Please fill in this field.", error(old));
        type(old, "wrong");
        type(password, "abc");
        type(confirm, "abc");
        // A wrong old password and a too-short new one show both errors together.
        save();
        await(() -> error(old) != null);
        assertEquals("The current password is wrong.", error(old));
        assertEquals("Please use at least six characters.", error(password));
        type(old, "secret");
        type(password, "newsecret");
        type(confirm, "newsecret");
        save();
        // Correct values end in the success message.
        await(() -> "Your password was changed.".equals(message()));
        // No log line may contain the new password.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("newsecret")));
        // The stored credential now holds the new password.
        assertEquals("newsecret", new HttpAuthRepository(controller.get(), DatabaseProvider.getInstance(controller.get()))
                .findByUrl(null).get(0).getPassword());
    }

    @Test
    public void dateFieldsTakeASlidAndATypedDate() throws Exception {
        View form = product(FIELDS);
        row(form, "valid_from").getInput().getView().performClick();
        AlertDialog slider = (AlertDialog) ((DialogField) row(form, "valid_from").getInput()).getDialog();
        // DatePicker months are zero-based, so month index 4 is stored as month 05 in the value.
        find(slider.getWindow().getDecorView(), DatePicker.class).updateDate(2030, 4, 17);
        slider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2030-05-17", value(row(form, "valid_from")));
        Dialog typed = typedDate(form);
        date(typed, R.id.tickeos_date_day, "5");
        date(typed, R.id.tickeos_date_month, "3");
        // The typed dialog widens the two-digit year 90 to 1990.
        date(typed, R.id.tickeos_date_year, "90");
        ((AlertDialog) typed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1990-03-05", value(row(form, "birthday")));
    }

    static Dialog typedDate(View form) {
        row(form, "birthday").getInput().getView().performClick();
        // The dialog shows once the posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogField) row(form, "birthday").getInput()).getDialog();
    }

    /**
     * Types into a field of the typed date dialog, as a user does: focus, then text.
     */
    static EditText date(Dialog dialog, int id, String text) {
        EditText field = dialog.findViewById(id);
        // Focus comes first, so the previous field's focus-change handling runs as it would for a
        // user.
        field.requestFocus();
        field.setText(text);
        return field;
    }

    @Test
    public void typedDateEntryPadsChecksAndFocuses() throws Exception {
        Dialog dialog = typedDate(product(FIELDS));
        EditText day = dialog.findViewById(R.id.tickeos_date_day);
        // An out-of-range day of 32 is cleared, and a single digit 4 is padded to 04.
        assertEquals("", date(dialog, R.id.tickeos_date_day, "32").getText().toString());
        assertEquals("04", date(dialog, R.id.tickeos_date_day, "4").getText().toString());
        // Month 13 is cleared in the same way.
        assertEquals("", date(dialog, R.id.tickeos_date_month, "13").getText().toString());
        EditText month = date(dialog, R.id.tickeos_date_month, "1");
        EditText year = date(dialog, R.id.tickeos_date_year, "99");
        // Two-digit years: 99 becomes 1999 and 05 becomes 2005.
        assertEquals("1999", year.getText().toString());
        assertEquals("2005", date(dialog, R.id.tickeos_date_year, "05").getText().toString());
        // The refocused month reads empty; a 1 typed then is padded to 01 once focus moves to the
        // year.
        month.requestFocus();
        assertEquals("", month.getText().toString());
        month.setText("1");
        year.requestFocus();
        assertEquals("01", month.getText().toString());
        year.setText("1990");
        // Reopened with an empty day, the dialog focuses the day.
        dialog.dismiss();
        day.setText("");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(day.hasFocus());
        // With day and month filled and the year empty, reopening focuses the year, so a month of
        // 01 counts as set.
        date(dialog, R.id.tickeos_date_day, "04");
        date(dialog, R.id.tickeos_date_month, "01");
        assertEquals("", year.getText().toString());
        dialog.dismiss();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("January counts as set", year.hasFocus());
    }

    @Test
    public void locationFieldsAreLocatedFromAFixAndPicked() throws Exception {
        // Location permission is granted so the from field can use a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View form = product(FIELDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.4525);
        fix.setLongitude(11.077);
        // A simulated GPS fix fills the from field with the name the server returns for it.
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        await(() -> "Central Station".equals(value(row(form, "from"))));
        row(form, "to").getInput().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("field:product/location/to/LOCATION")).getDialog();
        EditText search = picker.findViewById(R.id.tickeos_location_search);
        search.setText("market");
        // The search runs on the IME search action, as it would from the keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = picker.findViewById(R.id.tickeos_location_list);
        await(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals("Market Square", value(row(form, "to")));
        // A location returned as an activity result also sets the field, replacing the picked one.
        row(form, "to").getInput().onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra(
                "de.rendavia.mticket.TickeosLibrary.LOCATION", new MobileShopLocation("s4", "Airport", 49.4987, 11.078)));
        assertEquals("Airport", value(row(form, "to")));
        // Use of the picker is logged as an event row with result true; try-with-resources closes
        // the cursor.
        try (Cursor events = DatabaseProvider.getInstance(controller.get()).getReadableDatabase()
                .rawQuery("SELECT result FROM event WHERE name = 'locationPicker'", null)) {
            assertTrue(events.moveToFirst());
            assertEquals("true", events.getString(0));
        }
    }

    @Test
    public void requiredAndLocationFieldRules() throws Exception {
        View form = product("{type: 'text', name: 'name', label: 'Name', required: true},"
                + " {type: 'location', name: 'via', label: 'Via', required: true, parameters: {max: 1}}");
        LocationField via = (LocationField) row(form, "via").getInput();
        // Saving the empty form shows both required errors.
        save();
        assertEquals("Please fill in this field.", error(row(form, "name")));
        assertEquals("Please choose a place.", error(row(form, "via")));
        // With max 1, two places give the too-many error, and one place clears it.
        via.setLocations(Arrays.asList(new BaseLocation("s1", "Central Station", 0, 0), new BaseLocation("s2", "Market Square", 0, 0)));
        assertTrue(via.hasValidationErrors());
        assertEquals("Too many places chosen.", error(row(form, "via")));
        via.setLocations(Collections.singletonList(new BaseLocation("s1", "Central Station", 0, 0)));
        assertFalse(via.hasValidationErrors());
    }
}
