/*
 * Shows the cart summary as a form built from the last cart price response, keeps it in step with
 * price and payment changes, and starts the purchase from one navigation button.
 * buildSummarySections turns the response's form sections, filtered by the chosen payment, into
 * FieldGroupViews and a fresh FieldHandler. fillPaymentFields and applyPriceFields then write the
 * payment choice and the response's errors into that handler. Edits to price-relevant fields call
 * refreshCartPrice, which sends the cart through a CartPriceLoader; onCartPriceLoaded takes a new
 * response, rebuilds the form, prunes products the response dropped and re-evaluates the button.
 * Field values outlive onStop and recreation as JSON in savedState and in the saved-instance
 * bundle.
 */
package de.rendavia.mticket.buyticket.summary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.rendavia.mticket.DashboardListener;
import de.rendavia.mticket.DownloadCompletionListener;
import de.rendavia.mticket.BaseBuyFragment;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.InlineDashboardView;
import de.rendavia.mticket.PaymentFileListener;
import de.rendavia.mticket.RequestErrorHandler;
import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.payment.PaymentParameters;
import de.rendavia.mticket.buyticket.productlist.BuyTicketFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.helper.HttpErrorHandler;
import de.rendavia.mticket.googlepay.AppInitializer;
import de.rendavia.mticket.model.message.InlineMessage;
import de.rendavia.mticket.util.ThemeResolver;
import de.rendavia.mticket.model.field.FieldValue;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.integration.ExternalModules;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.sections.SectionUtils;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.view.FieldChangeListener;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.FieldGroupView;
import de.rendavia.mticket.view.InputFieldView;
import de.rendavia.mticket.view.SectionFilter;
import de.rendavia.ticketkauf.purchase.PurchaseDialogListener;
import de.tickeos.mobile.android.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment showing the cart summary before the purchase.
 */
public class BuyTicketResultFragment extends BaseBuyFragment
        implements RequestErrorHandler, PaymentFileListener, DownloadCompletionListener, DashboardListener,
        FieldChangeListener, PurchaseDialogListener {

    public static final String TAG = "BuyTicketResultFragment";
    /**
     * Last buy request sent from the navigation button, kept so executePurchase can send the same
     * request again; it stays null until onNavigationButtonClicked has passed validation once.
     */
    de.rendavia.mticket.model.buy.BuyRequestData pendingBuyData;


    /**
     * Field values with errors handed in by setPendingFields; applyPendingFields shows them on the
     * next onStart, and onStop discards them whether or not they were shown.
     */
    private ArrayList<FieldValue> pendingFieldValues;

    ScrollView scrollView;

    /**
     * flag to inhibit onFieldChanged while controls are being inflated
     */
    private boolean inflationPending = true;
    RequestTask<de.rendavia.mticket.model.cart.CartPriceResponse> priceTask;
    /**
     * Created lazily by refreshCartPrice and reused for each later refresh; onCartPriceLoaded and
     * onDestroy dismiss it when it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Views currently in the inflation area, in section order; only sections that produced at
     * least one field view are kept, and the list is passed to each new FieldHandler.
     */
    private ArrayList<FieldGroupView> sectionViews = new ArrayList<>();
    /**
     * Null until buildSummarySections first completes with a summary; every method here that reads
     * it checks for null first.
     */
    FieldHandler fieldHandler;
    /**
     * True when the last successful build contains the payment method field.
     */
    private boolean paymentFieldFilled;
    private HttpErrorHandler errorHandler;

    /**
     * payment method field.
     */
    private static final FieldKey PAYMENT_METHOD_FIELD = new FieldKey(0, "payment_method", "Pan");
    /**
     * Bundle key under which onSaveInstanceState stores the field values as a JSON string,
     * prefixed with the class name to set it apart from other keys in the same bundle.
     */
    private static final String JSON_FIELDS_KEY = BuyTicketResultFragment.class.getName() + ".jsonFields";

    /**
     * Field values as JSON, refreshed by onStop and onSaveInstanceState and reapplied in
     * onCreateView; a copy already in memory is preferred over the one in the bundle.
     */
    private JsonObject savedState;
    private LinearLayout messagesPanel;

    /**
     * A public no-argument constructor is needed for the framework to recreate the fragment; that
     * path passes no NavigationController.
     */
    public BuyTicketResultFragment() {
    }

    public BuyTicketResultFragment(NavigationController parentFragment) {
        super(parentFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleRequestError gives this handler the first chance at each error status.
        errorHandler = new HttpErrorHandler(this.getContext(), getEosFragmentManager(), getConFragment());
    }

    private ViewGroup navigationContainer;
    private View navigationButton;
    private ViewGroup consentContainer;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Enables onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_summary, container, false);

        scrollView = (ScrollView) root.findViewById(R.id.main_scroll_view);
        messagesPanel = (LinearLayout) scrollView.findViewById(R.id.messages_panel);
        navigationContainer = (ViewGroup) root.findViewById(R.id.navigation_button_container);
        consentContainer = (ViewGroup) root.findViewById(R.id.customer_consent);

        // The bundle is read only when savedState is null, as with a new fragment instance; an
        // instance that went through onStop keeps its in-memory copy.
        if (savedInstanceState != null && savedState == null) {
            if (savedInstanceState.containsKey(JSON_FIELDS_KEY)) {
                String json = savedInstanceState.getString(JSON_FIELDS_KEY);
                savedState = (JsonObject) new JsonParser().parse(json);
            }
        }

        BackendManager.getInstance();
        Backend.getSummarySetting();

        final JsonObject template = savedState;
        // Sections are built first so the restored values have a FieldHandler to land on; with no
        // price response the handler may still be null and the restore is skipped.
        buildSummarySections();
        if (template != null && fieldHandler != null) {
            if (template != null) {
                fieldHandler.setValues(template);
            }
        }
        // Payment fields and price errors are written after the restored template, so they are
        // applied last.
        fillPaymentFields(super.getPayment());
        applyPriceFields(getCartPriceResponse());

        return root;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        // Pending values are shown here and not in setPendingFields, because the form may not
        // exist when they are set.
        applyPendingFields();

        showInlineCart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Handles the results that onActivityResult set aside while the fragment was not resumed.
        replayDeferredActivityResults();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        // Registered before super.onAttach and removed after super.onDetach, so the listener
        // covers the whole attached period.
        TickeosSdk.addBackendListener(this);
        super.onAttach(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        TickeosSdk.removeBackendListener(this);
    }


    @Override
    public void onStop() {
        // Pending errors are dropped, and the form is captured with storeTickets true so a later
        // onCreateView can restore the values after the view is destroyed.
        pendingFieldValues = null;

        savedState = collectFieldValues(true);
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Collected again instead of reusing onStop's copy, because the state can be saved before
        // onStop runs.
        savedState = collectFieldValues(true);
        // Bundle has no JSON type, so Gson writes the object as a string; onCreateView parses it
        // back with JsonParser.
        outState.putString(JSON_FIELDS_KEY, JsonUtil.getGson().toJson(savedState));

        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Results that arrive before resume are deferred and replayed from onResume, so the form
        // and the button exist when they are handled.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == 30) {
            if (fieldHandler == null) {
                LogCat.e(TAG, "onActivityResult: cardio: fieldhandler == null");
            }
        } else if (requestCode == 32) {
            // no further handling for this request code
        } else if (requestCode == 28 || requestCode == 29) {
            // For these two request codes, a successful result gets a full buy request (cart, cart
            // reference and price) attached under EXTRA_EXTRAS before the superclass sees it;
            // buildBuyRequest(true) needs a stored price request and a response with a summary.
            if (resultCode == Activity.RESULT_OK) {
                Bundle buyDataExtra = new Bundle();
                putBuyData(getConFragment(), buildBuyRequest(true), buyDataExtra);
                data.putExtra(EXTRA_EXTRAS, buyDataExtra);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 31 && permissions.length > 0) {
            String permission = permissions[0];
            if (Manifest.permission.CAMERA.equals(permission) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                getActivity();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resets the payment and refreshes the price if the authentication type has changed.
     *
     * @return true if the superclass already handled an authentication change
     */
    @Override
    protected boolean checkAuthChanged() {
        if (super.checkAuthChanged()) {
            return true;
        }
        // Compares the current login type with the one recorded by onCartPriceLoaded; on a
        // mismatch the payment is cleared and a new price is fetched, and false is still returned.
        if (PreferenceHelper.getAuthType(getContext()) != getCartAuthType()) {
            // the authentication type differs from the one of the last price request
            setPayment(null);
            refreshCartPrice();
        }
        return false;
    }

    /**
     * inline dashboard stuff.
     */
    private void showInlineCart() {
        InlineDashboardManager.getInstance();
        // Only the first message of the inline_cart list is shown; a null list and an empty list
        // both hide the panel.
        List<InlineMessage> messages = InlineDashboardManager.getMessages(getContext(), "inline_cart");
        if (messages != null && messages.size() != 0) {
            messagesPanel.setVisibility(View.VISIBLE);
            InlineDashboardView dashboardView = new InlineDashboardView();
            dashboardView.setListener(this);
            dashboardView.show(getContext(), messages.get(0), messagesPanel);
        } else {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menus are inflated so onPrepareOptionsMenu can look up their items and hide them.
        inflater.inflate(R.menu.summary, menu);
        inflater.inflate(R.menu.cardio, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        BackendManager.getInstance();
        Backend.getNavigationSetting();
        TickeosSdk.getProductListIntent();
        BackendManager.getInstance();
        Backend.getCartAddSetting();
        BackendManager.getInstance();
        Backend.getCartClearSetting();

        // Cart add and cart clear are hidden every time the menu is prepared.
        menu.findItem(R.id.action_cart_add).setVisible(false);
        menu.findItem(R.id.action_cart_clear).setVisible(false);

        // findItem returns null when the menu has no such item, so the check guards setVisible.
        MenuItem item = menu.findItem(R.id.action_cardio);
        if (item != null) {
            boolean isAvailable = ExternalModules.isClassAvailable("io.card.payment.CardIOActivity");
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        BackendManager.getInstance();

        if (id == R.id.action_cart_add) {
            Tracker.getInstance().track("summary.cartAdd");

            // When the SDK supplies a product list intent, it is launched and handling ends there,
            // even if launchIntent returns false; only a null intent falls through to in-app
            // navigation.
            Intent intent = TickeosSdk.getProductListIntent();
            if (intent != null) {
                launchIntent(intent);
                return true;
            }

            Backend.getCartAddSetting();
            Backend.getCartClearSetting();

            // close the preview fragment and return to product selector
            if (getTargetFragment() instanceof ProductListFragment) {
                // When the target fragment is a ProductListFragment, this summary is popped off
                // the back stack; otherwise a new BuyTicketFragment with origin set to direct is
                // pushed.
                getEosFragmentManager().popBackStack();
            } else {
                BackendManager.getInstance();
                Backend.getProductListSetting();
                BuyTicketFragment productList = new BuyTicketFragment(getConFragment());
                productList.initArguments().putString("origin", "direct");
                getEosFragmentManager().addFragment(productList, BuyTicketFragment.TAG);
            }

            return true;
        } else if (id == R.id.action_cart_clear) {
            Tracker.getInstance().track("summary.cartClear");

            // ask the customer if they really want to clear their cart
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The cart is cleared only by ClearCartListener on the positive button; the cancel
            // button has no listener.
            builder.setTitle(R.string.dialog_cart_clear_title)
                    .setMessage(R.string.dialog_cart_clear)
                    .setPositiveButton(R.string.dialog_set, new ClearCartListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null);
            builder.create().show();

            return true;
        } else if (id == R.id.action_cardio) {
            // Consumed without any action; onPrepareOptionsMenu keeps this item hidden.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCancelled() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismissed() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPaymentFileReady(de.rendavia.mticket.model.resource.PaymentFormFile paymentFormFile, File file) {
        // Only a file for the currently selected payment refreshes the payment fields; files for
        // other payment ids are ignored.
        String selectedPaymentId = paymentFormFile.getPaymentId();
        de.rendavia.mticket.model.payment.PaymentMethod payment = getPayment();

        if (payment != null && selectedPaymentId.equals(payment.getId())) {
            fillPaymentFields(getPayment());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPayment(de.rendavia.mticket.model.payment.PaymentMethod payment) {
        // Every payment change, including the null set by checkAuthChanged, is written straight
        // into the form's payment_method fields.
        super.setPayment(payment);
        fillPaymentFields(payment);
    }

    /**
     * Fills the payment method field and the hidden payment fields.
     */
    private void fillPaymentFields(de.rendavia.mticket.model.payment.PaymentMethod payment) {
        // The payment goes into the form twice: first as the whole serialized object under
        // payment_method.payment_choice, then as one hidden field per parameter from
        // PaymentParameters, keyed as FieldKey(0, payment_method, name). For example, a parameter
        // named Pan lands in the same key as PAYMENT_METHOD_FIELD. Parameters without a matching
        // field are only logged.
        if (fieldHandler != null) {
            // fill json-cart with payment method field
            JsonObject object = new JsonObject();
            JsonObject paymentMethodField = new JsonObject();
            paymentMethodField.add("payment_choice", JsonUtil.getGson().toJsonTree(payment));
            object.add("payment_method", paymentMethodField);
            fieldHandler.setValues(object);
        }
        if (fieldHandler != null) {
            Map<String, String> paymentParams = new HashMap<>();
            PaymentParameters.addPaymentParameters(mActivity, payment, paymentParams);
            for (Map.Entry<String, String> entry : paymentParams.entrySet()) {
                FieldKey key = new FieldKey(0, "payment_method", entry.getKey());
                InputFieldView field = fieldHandler.findField(key);
                if (field != null) {
                    field.getInput().setValue(entry.getValue());
                } else {
                    LogCat.e(TAG, "fillHiddenPaymentFields  field=" + entry.getKey() + " not found");
                }
            }
        }
    }

    /**
     * Inflates the control tree.
     */
    final void buildSummarySections() {
        // inflationPending stays true while the SectionViews are built, so their initial values do
        // not reach onFieldChanged and start price requests. On a null response or one without a
        // summary the area stays empty, inflationPending stays true and fieldHandler keeps its
        // previous instance.
        inflationPending = true;
        LinearLayout target = (LinearLayout) scrollView.findViewById(R.id.tickeos_summary_inflation_area);
        target.removeAllViews();
        sectionViews.clear();

        de.rendavia.mticket.model.cart.CartPriceResponse response = getCartPriceResponse();
        if (response == null || response.getSummary() == null) {
            return;
        }

        de.rendavia.mticket.model.cart.CartSummary orderSummary = response.getSummary();
        // Sections are first filtered by the chosen payment, then by that payment's price
        // override; with no payment only the payment filter runs, and it receives null.
        List<de.rendavia.mticket.model.field.FieldGroup> sections = SectionFilter.filterByPayment(orderSummary.getForm().getSections(), getPayment());
        if (getPayment() != null) {
            sections = SectionFilter.filterByPrice(sections, getPayment().getPriceOverride());
        }

        BackendManager.getInstance();
        Backend.getSummarySetting();
        SectionUtils.prepare(sections);

        for (de.rendavia.mticket.model.field.FieldGroup currentSection : sections) {
            BackendManager.getInstance();
            Backend.getFieldSetting();
            FieldGroupView sectionView
                    = new FieldGroupView(getActivity(), currentSection, this, false);

            // Sections that produce no field views are left out of both the layout and
            // sectionViews, so the handler never sees them.
            if (sectionView.getFieldViews().size() > 0) {
                sectionViews.add(sectionView);
                target.addView(sectionView);
            }

            BackendManager.getInstance();
            Backend.getFieldSetting();
        }

        // A fresh handler over the new views; values from the old views are not written back here,
        // so callers such as onCartPriceLoaded refill the payment fields afterwards.
        fieldHandler = new FieldHandler(getActivity(), sectionViews, this);
        // Cleared only once the handler exists, so onFieldChanged ignores changes raised while it
        // is built.
        inflationPending = false;

        paymentFieldFilled = fieldHandler.findField(PAYMENT_METHOD_FIELD) != null;
        // Makes the activity run onPrepareOptionsMenu again for the rebuilt form.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().reset();
        getNavigationController().showProgress(false);

        BackendManager.getInstance();
        Backend.getNavigationSetting();
        final de.rendavia.mticket.model.payment.PaymentMethod payment = getPayment();

        String headline = getString(R.string.headline_summary);
        getNavigationController().setTitle(headline);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        String buttonText = "";
        String buttonAction = "";

        // With AUTHORIZATION login and confirmation enabled, the button confirms with action
        // summary.confirm; otherwise it buys with summary.buy once a payment exists. Below API
        // level M the confirm branch leaves both the label and the action as empty strings.
        if (PreferenceHelper.getAuthType(getActivity()) == MobileShopAuthType.AUTHORIZATION
                && !PreferenceHelper.isConfirmationDisabled(getActivity())) {
            boolean showFingerprintConfirmationCheckbox = PreferenceStore.getBoolean(
                    getContext(),
                    MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION,
                    true
            );
            // check fingerprint availability
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.USE_FINGERPRINT)
                        == PackageManager.PERMISSION_GRANTED) {
                    FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getActivity());
                    if (showFingerprintConfirmationCheckbox) {
                        BackendManager.getInstance();
                        Backend.getFingerprintSetting();
                    }
                    buttonText = getString(R.string.tickeos_btn_summary_confirm);
                    buttonAction = "summary.confirm";
                } else {
                    buttonText = getString(R.string.tickeos_btn_summary_confirm);
                    buttonAction = "summary.confirm";
                }
            }
        } else {
            // Without a payment the action stays an empty string and the label is the priceless
            // buy text; updateButtonState then disables the button because getPayment is null.
            if (payment == null) {
                buttonText = getString(R.string.button_buy_without_price);
            } else {
                buttonAction = "summary.buy";
                de.rendavia.mticket.model.cart.CartSummary summary = getCartPriceResponse() != null ? getCartPriceResponse().getSummary() : null;
                // The label is chosen in this order: the proceed text for an external payment,
                // then the price override amount, then the summary price, then the priceless text.
                // For example, an override of 4.50 with summary currency EUR gives button_buy
                // formatted with PriceFormatter.format(4.50, EUR).
                if (payment.isExternal()) {
                    buttonText = getString(R.string.button_proceed_payment);
                } else if (getPayment().hasPriceOverride() && getPayment().getPriceOverride().hasAmount()) {
                    BigDecimal value = getPayment().getPriceOverride().getAmount();
                    // The currency comes from the summary even for an override amount, and is null
                    // when there is no summary.
                    String currency = summary != null ? summary.getCurrency() : null;
                    buttonText = String.format(getString(R.string.button_buy), PriceFormatter.format(value, currency));
                } else if (summary != null) {
                    BigDecimal value = getCartPriceResponse().getSummary().getPrice();
                    String currency = getCartPriceResponse().getSummary().getCurrency();
                    buttonText = String.format(getString(R.string.button_buy), PriceFormatter.format(value, currency));
                } else {
                    buttonText = getString(R.string.button_buy_without_price);
                }
            }
        }

        // Old buttons are removed first, because inflating with attachToRoot true appends to the
        // container.
        navigationContainer.removeAllViews();

        // Setup runs only for a buy button whose payment type equals logpay_wallet_google_pay,
        // compared ignoring case.
        if ("summary.buy".equals(buttonAction)
                && payment != null && payment.getType().equalsIgnoreCase("logpay_wallet_google_pay")) {
            getContext();
            AppInitializer.initialize();
        }

        // With attachToRoot true, inflate returns the container, hence the findViewById for the
        // button itself.
        navigationButton = inflater.inflate(R.layout.tickeos_button_navigation, navigationContainer, true)
                .findViewById(R.id.btn_navigation);

        navigationButton.setVisibility(View.VISIBLE);
        if (navigationButton instanceof Button) {
            ((Button) navigationButton).setText(buttonText);
        }
        // The label also serves as the accessibility description, so it is set even when the view
        // is not a Button.
        navigationButton.setContentDescription(buttonText);
        // Each listener carries the action string chosen above, and the tracker receives it on
        // every click.
        navigationButton.setOnClickListener(new NavigationClickListener(this, buttonAction));

        // The enabled state is decided only after the new button exists, because setButtonEnabled
        // skips a null button.
        updateButtonState();

        BackendManager.getInstance();
        Backend.getFieldSetting();
    }

    /**
     * Governs the state of the primary button.
     */
    final void updateButtonState() {
        de.rendavia.mticket.model.cart.CartPriceRequestBody request = getCartPriceRequestBody();
        de.rendavia.mticket.model.cart.CartPriceResponse response = getCartPriceResponse();

        // Any missing piece disables the button: no request or response, a failed response, a
        // missing summary or one with errors, a missing form or one with field errors, or no
        // payment. The user's own input is checked separately, in onNavigationButtonClicked.
        if (request == null || response == null
            || response.isFailed() || response.getSummary() == null || response.getSummary().hasErrors()
            || response.getSummary().getForm() == null || response.getSummary().getForm().hasFieldErrors() || getPayment() == null) {

            setButtonEnabled(false);
        } else {
            setButtonEnabled(true);
        }
    }

    /**
     * Collects the field values and stores the result in a json object.
     */
    private JsonObject collectFieldValues(boolean storeTickets) {
        // Returns an empty object instead of null when no handler exists, so buildBuyRequest and
        // the state saving always receive JSON.
        JsonObject result = new JsonObject();
        if (fieldHandler != null) {
            fieldHandler.writeValues(result, storeTickets, false);
        }

        return result;
    }

    /**
     * Creates a buy request that is ready for dispatch.
     */
    private de.rendavia.mticket.model.buy.BuyRequestData buildBuyRequest(boolean storeTicket) {
        // Gson maps the field JSON onto BuyRequestData, so the names the handler writes decide
        // which request properties are filled.
        JsonObject jsonCart = collectFieldValues(false);
        de.rendavia.mticket.model.buy.BuyRequestData data = JsonUtil.getGson().fromJson(jsonCart, de.rendavia.mticket.model.buy.BuyRequestData.class);

        // This branch needs a stored price request body and a response with a summary; the cart,
        // cart reference and price all come from that last price exchange.
        if (storeTicket) {
            data.setCart(getCartPriceRequestBody().getCart());
            data.setCartReference(getCartPriceResponse().getCartReference());
            data.setPrice(getCartPriceResponse().getSummary().getPrice());
        }

        BackendManager.getInstance();
        Backend.getFieldSetting();
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFieldChanged(InputFieldView field) {
        // Ignored while sections are being built; see buildSummarySections.
        if (inflationPending) {
            return;
        }

        String fieldType = field.getDefinition().getType();
        String qualifier = field.getDefinition().getSubtype();

        // Only price-relevant edits fetch a new price: product or voucher fields, and fixed fields
        // whose subtype is voucher. A change to any other field type does nothing here.
        if ("product".equals(fieldType) || "voucher".equals(fieldType)) {
            refreshCartPrice();
        } else if ("fixed".equals(fieldType)) {
            if ("voucher".equals(qualifier)) {
                refreshCartPrice();
            }
        }
    }

    /**
     * Retrieves an updated price for the cart.
     */
    final void refreshCartPrice() {
        de.rendavia.mticket.model.cart.CartPriceRequestBody request = getCartPriceRequestBody();
        de.rendavia.mticket.model.cart.CartPriceResponse response = getCartPriceResponse();

        // Fails at once when no previous price exchange is stored, because the new request reuses
        // its body and cart reference.
        if (request == null) {
            throw new IllegalStateException("request == null");
        }

        if (response == null) {
            throw new IllegalStateException("response == null");
        }

        // Built once and kept; it cannot be cancelled by the user, so it stays up until code
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.dialog_progress_wait_title);
            progressDialog.setMessage(getString(R.string.dialog_cart_udpate));
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        de.rendavia.mticket.model.buy.BuyRequestData buyRequest = buildBuyRequest(false);

        // A voucher entered in the form is copied into the request cart; a form without one leaves
        // the cart's current voucher in place.
        if (buyRequest.hasVoucher()) {
            request.getCart().setVoucher(buyRequest.getVoucher());
        }

        // Carries the reference from the last response into the next request.
        request.setCartReference(response.getCartReference());

        // ANONYMOUS login maps to 2 and every other login type to 1 when the CartPriceRequest is
        // built.
        int authType = PreferenceHelper.getAuthType(getActivity()) == MobileShopAuthType.ANONYMOUS
                ? 2
                : 1;

        de.rendavia.mticket.request.cart.CartPriceRequest requestWrapper
                = new de.rendavia.mticket.request.cart.CartPriceRequest(getActivity(), request, authType);

        priceTask = new CartPriceLoader(this, getActivity(), mActivity, this)
                .execute(requestWrapper);
    }

    @Override
    public void handleRequestError(HttpResponseStatus status) {
        // The HttpErrorHandler from onCreate gets the first chance; a generic error dialog appears
        // only when it returns false.
        if (!errorHandler.handle(status)) {
            ErrorDialogFactory.create(getActivity(), status).show();
        }
    }

    /**
     * Applies the specified values to the form on the next opportunity.
     */
    public final void setPendingFields(ArrayList<FieldValue> values) {
        // Enables the button at once and keeps the values until applyPendingFields shows them as
        // errors on the next onStart.
        setButtonEnabled(true);
        pendingFieldValues = values;
    }

    /**
     * Applies any pending fields.
     */
    public final void applyPendingFields() {
        if (pendingFieldValues == null || fieldHandler == null) {
            return;
        }

        // The values are shown as errors, not written as input, and the scroll view moves to an
        // invalid field.
        fieldHandler.showErrors(pendingFieldValues);
        ThemeResolver.scrollToInvalidField(fieldHandler, scrollView);
    }

    /**
     * Sets the primary button's state.
     */
    private void setButtonEnabled(boolean enabled) {
        // The button is null until setupNavigation has built it, and then the call does nothing.
        if (navigationButton != null) {
            navigationButton.setEnabled(enabled);
        }
    }

    /**
     * Passes the errors of the price response to the form.
     */
    private void applyPriceFields(de.rendavia.mticket.model.cart.CartPriceResponse response) {
        // Shows both the summary-level errors and the form's field errors; a missing summary or
        // handler skips both. When a summary is present, its form must be non-null.
        if (response == null) {
            return;
        }

        de.rendavia.mticket.model.cart.CartSummary order = response.getSummary();

        if (order != null && fieldHandler != null) {
            if (order.hasErrors()) {
                fieldHandler.showErrors(order.getErrors());
            }

            if (order.getForm().hasFieldErrors()) {
                fieldHandler.showErrors(order.getForm().getFieldErrors());
            }
        }
    }

    /**
     * launches an intent to the frontend.
     *
     * @param intent the intent to start
     */
    private boolean launchIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        // The intent is copied before the backend identifier is added, so the caller's intent is
        // left unchanged.
        Intent launchIntent = new Intent(intent);
        String portal = BackendManager.getInstance().getIdentifier();
        launchIntent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", portal);

        try {
            startActivity(launchIntent);
            return true;
        } catch (ActivityNotFoundException ex) {
            LogCat.stackTrace(TAG, ex);
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void resetPurchaseDialog() {
        // Returns the navigation to its idle state: enabled, no progress shown and the purchase
        // dialog not triggered.
        getNavigationController().setEnabled(true);
        getNavigationController().showProgress(false);
        triggerPurchaseDialog(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showPurchaseError(HttpResponseStatus status) {
        // Goes to the activity's error handling, not to handleRequestError, so HttpErrorHandler is
        // not consulted.
        mActivity.onRequestError(status);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void executePurchase() {
        // Sends the buy request built on the last button click again; before any click
        // pendingBuyData is null.
        executeBuyRequest(getConFragment(), pendingBuyData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCartCleared() {
        // The SDK is told the purchase stopped before the local cart data is cleared and the user
        // is sent home.
        TickeosSdk.notifyPurchaseInterrupted();
        clearCartData();
        mActivity.getNavigationHelper().navigateHome();
    }

    @Override
    public void hideMessagesPanel() {
        if (messagesPanel != null) {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void openInAppLink(String uri) {
        if (uri != null) {
            // Needs a TickeosActivity for its navigation helper and throws otherwise; a null uri
            // only shows a short toast.
            if (getActivity() instanceof TickeosActivity) {
                TickeosActivity activity = (TickeosActivity) getActivity();
                String headline = activity.getResources().getString(R.string.headline_information);
                InfoDialogFragment fragment = new InfoDialogFragment(uri, headline);
                activity.getNavigationHelper().showFragment(fragment, null, true, InfoDialogFragment.TAG);
            } else {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openExternalLink(String uri) {
        mActivity.openExternalLink(uri);
    }

    @Override
    public void onMessagesUpdated() {
        // Both message callbacks redraw the panel from InlineDashboardManager's current list.
        showInlineCart();
    }

    @Override
    public void onMessagesRemoved() {
        showInlineCart();
    }

    /**
     * Validates the form and starts the purchase, or scrolls to the first invalid field.
     */
    void onNavigationButtonClicked() {
        if (fieldHandler != null) {
            // With invalid fields the form scrolls to them and nothing is sent; with a null
            // handler the click does nothing.
            if (fieldHandler.hasInvalidFields(true)) {
                // fields are not filled -> display interaction
                ThemeResolver.scrollToInvalidField(fieldHandler, scrollView);
                return;
            }

            // Stored before dispatch so executePurchase can send the same request again.
            final de.rendavia.mticket.model.buy.BuyRequestData buyRequest = buildBuyRequest(true);
            pendingBuyData = buyRequest;
            executeBuyRequest(getConFragment(), buyRequest);
        }
    }

    /**
     * Applies a freshly loaded cart price and drops products the response no longer contains.
     */
    void onCartPriceLoaded(de.rendavia.mticket.model.cart.CartPriceResponse response) {
        // Order matters: the response and the login type are stored first because
        // buildSummarySections and the later checks read them, and fillPaymentFields must follow
        // the rebuild that replaced the handler.
        setCartPriceResponse(response);
        // checkAuthChanged compares against the login type recorded here.
        setCartAuthType(PreferenceHelper.getAuthType(getContext()));
        buildSummarySections();
        fillPaymentFields(getPayment());

        de.rendavia.mticket.model.cart.CartSummary summary = getCartPriceResponse().getSummary();
        if (summary != null) {
            // The request cart takes over the summary's cart data.
            getCartPriceRequestBody().getCart().setCartData(summary.getCartData());
            // Each requested product whose id is absent from the summary's products is removed;
            // for example, requested A, B, C and priced A, C leaves A and C in the request cart.
            List<de.rendavia.mticket.model.cart.CartProduct> missingProducts = new ArrayList<>();
            for (de.rendavia.mticket.model.cart.CartProduct requested : getCartPriceRequestBody().getCart().getProducts()) {
                boolean missing = true;
                for (de.rendavia.mticket.model.cart.CartProduct priced : summary.getProducts()) {
                    if (requested.getId().equals(priced.getId())) {
                        missing = false;
                    }
                }
                if (missing) {
                    missingProducts.add(requested);
                }
            }
            // removed after the loop, the list must not change while it is iterated
            getCartPriceRequestBody().getCart().getProducts().removeAll(missingProducts);
        }

        // Errors and button state are applied after the rebuild, so they reach the new handler and
        // the current button.
        applyPriceFields(response);
        updateButtonState();

        // Closes the dialog that refreshCartPrice opened.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
