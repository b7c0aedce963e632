/*
 * Shows the input fields of one payment method and lets the user save it or, inside a purchase,
 * pay with it; the outcome goes back to the caller as a result intent. The constructor stores the
 * arguments and onCreate reads them. onCreateView builds the field groups into views and wraps
 * them in a FieldHandler, which the other methods use to read values, validate and show errors.
 * The navigation button calls addPayment, which either posts an HTML form through
 * PaymentFormRequest or sends the values to the backend; a form post continues in requestWithQuery
 * and PaymentRequest. Entered values outlive view and state loss through savedValues.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.LogoFileListener;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.common.UrlEncoder;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.field.FieldGroup;
import de.rendavia.mticket.model.field.FieldValue;
import de.rendavia.mticket.model.logo.LogoFile;
import de.rendavia.mticket.model.payment.PaymentAddedResponse;
import de.rendavia.mticket.model.payment.PaymentListResponse;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.PaymentQueryRequestData;
import de.rendavia.mticket.model.payment.PaymentRemovedResponse;
import de.rendavia.mticket.model.payment.PaymentRequestData;
import de.rendavia.mticket.model.payment.PaymentSetDefaultResponse;
import de.rendavia.mticket.model.request.BrowserRequest;
import de.rendavia.mticket.request.HtmlFormRequest;
import de.rendavia.mticket.request.payment.PaymentQueryRequest;
import de.rendavia.mticket.integration.ExternalModules;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.view.FieldGroupView;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.InputFieldView;
import de.tickeos.mobile.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentParameterFragment extends BasePaymentFragment
        implements View.OnClickListener, LogoFileListener {
    /**
     * Each bundle key is prefixed with the class name so it does not clash with other keys in the
     * same bundle.
     */
    public static final String PAYMENT_KEY = PaymentParameterFragment.class.getName() + ".PAYMENT";
    public static final String IN_BUY_KEY = PaymentParameterFragment.class.getName() + ".IN_BUY";
    public static final String REQUEST_KEY = PaymentParameterFragment.class.getName() + ".REQUEST";
    public static final String LOG_TAG = "PaymentParameterFragment";
    private static final String VALUES_KEY = PaymentParameterFragment.class.getName() + ".VALUES";
    /**
     * Looked up in onCreateView only to record in hasPaymentMethod whether the form contains this
     * field.
     */
    private static final FieldKey paymentMethodField = new FieldKey(0, "payment_method", "Pan");
    private View contentView;
    PaymentMethod payment;
    boolean inBuy;
    private boolean hasPaymentMethod;
    /**
     * Form values held from onSaveInstanceState or onDestroyView until the next onCreateView, then
     * cleared once they are applied.
     */
    private HashMap<String, String> savedValues;
    BrowserRequest request;
    FieldHandler fieldHandler;
    private ArrayList<FieldValue> cartItems;

    public PaymentParameterFragment() {
    }

    /**
     * The payment is required and is checked here; payPalUrl may be null and is kept as request,
     * which PaymentRequest uses only when it is set.
     */
    public PaymentParameterFragment(NavigationController fragment, PaymentMethod payment, boolean inBuy, BrowserRequest payPalUrl) {
        super(fragment);
        if (payment == null) {
            throw new NullPointerException("payment == null");
        }
        initArguments().putParcelable(PAYMENT_KEY, payment);
        initArguments().putBoolean(IN_BUY_KEY, inBuy);
        initArguments().putParcelable(REQUEST_KEY, payPalUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so these fields are already set when the
        // base class runs.
        this.payment = getArguments().getParcelable(PAYMENT_KEY);
        this.inBuy = getArguments().getBoolean(IN_BUY_KEY);
        this.request = getArguments().getParcelable(REQUEST_KEY);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values written by onSaveInstanceState; onCreateView applies them to the
            // fields.
            this.savedValues = (HashMap) savedInstanceState.getSerializable(VALUES_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.contentView = inflater.inflate(R.layout.fragment_paymentparameter, container, false);
        updateHeadline();
        ArrayList<FieldGroupView> itemFieldViews = new ArrayList<>();
        ViewGroup fieldInflationArea = (ViewGroup) this.contentView.findViewById(R.id.tickeos_payment_parameter_inflation_area);
        for (FieldGroup field : this.payment.getFieldGroups()) {
            FieldGroupView decoratedFieldView = new FieldGroupView(getActivity(), field, this, false);
            if (this.payment.isSaved()) {
                // an already stored payment does not show its sensitive fields again
                for (InputFieldView view : decoratedFieldView.getFieldViews()) {
                    if (view.getDefinition().isSensitive()) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
            itemFieldViews.add(decoratedFieldView);
            fieldInflationArea.addView(decoratedFieldView);
        }
        this.fieldHandler = new FieldHandler(getActivity(), itemFieldViews);
        this.hasPaymentMethod = this.fieldHandler.findField(paymentMethodField) != null;
        ExternalModules.isClassAvailable("io.card.payment.CardIOActivity");
        if (this.savedValues != null) {
            // The flat map is wrapped back under payment_method, the same member that
            // collectFormValues unwraps, so setValues gets the shape that writeValues produced.
            // Clearing savedValues stops a later view re-creation from overwriting newer input.
            JsonObject savedObject = JsonUtil.getGson().toJsonTree(this.savedValues).getAsJsonObject();
            JsonObject formObject = new JsonObject();
            formObject.add("payment_method", savedObject);
            this.fieldHandler.setValues(formObject);
            this.savedValues = null;
        }
        if (!(this.cartItems == null || this.fieldHandler == null)) {
            this.fieldHandler.showErrors(this.cartItems);
        }
        return this.contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        replayDeferredActivityResults();
    }

    @Override
    public void onAttach(Context context) {
        // Registered before attach and removed after detach, so the listener stays active for the
        // whole time the fragment is attached.
        TickeosSdk.addUserSessionListener(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TickeosSdk.removeUserSessionListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes true to keep hidden fields as well, whereas addPayment submits with false.
        outState.putSerializable(VALUES_KEY, collectFormValues(true));
    }

    @Override
    public void onDestroyView() {
        // Keeps input in memory so a view re-created from the back stack is refilled. Result code
        // RESULT_CANCELED with the "none" action is delivered every time the view goes away.
        this.savedValues = collectFormValues(true);
        deliverPaymentResult(Activity.RESULT_CANCELED, "de.tickeos.mobile.android.payment.none", null);
        this.contentView = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While not resumed, the result is deferred, but scan tracking happens at once: a cancel
        // is tracked only for code 31 with RESULT_CANCELED and no data. When resumed, any other result
        // for 31 counts as a scan success. 33 is consumed here, and all other codes go to super.
        if (!isResumed()) {
            deferActivityResult(requestCode, resultCode, data);
            if (requestCode == 31) {
                if (resultCode == Activity.RESULT_CANCELED && data == null) {
                    Tracker.getInstance().track("payment.scan.cancel");
                    return;
                }
                return;
            }
            return;
        } else if (requestCode == 31) {
            if (resultCode != Activity.RESULT_CANCELED || data != null) {
                Tracker.getInstance().track("payment.scan.success");
            }
            return;
        } else if (requestCode != 33) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        } else {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 32 && permissions.length > 0 && "android.permission.CAMERA".equals(permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            getActivity();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.paymentparameter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The set-default item is hidden whenever the menu contains it. The delete item is shown
        // only for a payment that is both saved and deletable.
        MenuItem setAsDefaultMenuItem = menu.findItem(R.id.action_set_default);
        if (setAsDefaultMenuItem != null) {
            BackendHelper.init();
            Backend.getCurrent();
            setAsDefaultMenuItem.setVisible(false);
        }
        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);
        if (deleteMenuItem != null) {
            if (this.payment.isSaved() && this.payment.isDeletable()) {
                deleteMenuItem.setVisible(true);
            } else {
                deleteMenuItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true marks the item as handled; every other item goes to super.
        if (itemId == R.id.action_set_default) {
            setDefaultPayment(this.payment);
            return true;
        }
        if (itemId == R.id.action_delete) {
            deletePayment(this.payment);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLogoFileChanged(LogoFile logofile, File file) {
        // Only a change to the logo named by this payment redraws the headline; other logos are
        // ignored.
        if (logofile.getName().equals(this.payment.getLogoName())) {
            updateHeadline();
        }
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setLoading(false);
        getNavigationController().setTitle(getActivity().getString(R.string.headline_payment_parameter));
        // For a saved payment the button is hidden and nothing else is set up. Otherwise the
        // button reads save, or, in a purchase, the buy label with the price to pay.
        if (this.payment.isSaved()) {
            getNavigationController().hideButton();
            return;
        }
        getNavigationController().showButton();
        getNavigationController().setButtonEnabled(true);
        String buttonText = getString(R.string.button_save);
        if (this.inBuy) {
            // The cart total is used unless the payment carries a price override with an amount.
            // For example, a total of 12.50 with an override of 10.00 puts 10.00 into the buy
            // label; the cart currency is used either way.
            String amount = PriceFormatter.format(getCartPriceResponse().getSummary().getPrice(), getCartPriceResponse().getSummary().getCurrency());
            if (getPayment().hasPriceOverride() && getPayment().getPriceOverride().hasAmount()) {
                amount = PriceFormatter.format(getPayment().getPriceOverride().getAmount(), getCartPriceResponse().getSummary().getCurrency());
            }
            buttonText = String.format(getString(R.string.button_buy), amount);
        }
        getNavigationController().setButton(buttonText, new AddPaymentClickListener(this));
    }

    /**
     * Fills the header from payment. The logo is decoded from the named resource and falls back to
     * the unknown-payment drawable when there is no logo name, no resource, or the stream cannot
     * be decoded. The name is set and the hint is always hidden. All views come from contentView,
     * which exists only between onCreateView and onDestroyView.
     */
    private void updateHeadline() {
        PaymentLogoView logoView = (PaymentLogoView) this.contentView.findViewById(R.id.tickeos_payment_headline_logo);
        TextView nameView = (TextView) this.contentView.findViewById(R.id.tickeos_payment_headline_name);
        TextView hintView = (TextView) this.contentView.findViewById(R.id.tickeos_payment_headline_hint);
        if (this.payment != null) {
            if (logoView != null) {
                FragmentActivity activity = getActivity();
                String logoName = this.payment.getLogoName();
                Drawable drawable = null;
                if (logoName != null) {
                    InputStream logoInputStream = TickeosSdk.openResource(activity, logoName);
                    if (logoInputStream != null) {
                        drawable = Drawable.createFromStream(logoInputStream, null);
                        try {
                            // The stream is closed after decoding. A failure to close is only
                            // logged, and the decoded drawable is still used.
                            logoInputStream.close();
                        } catch (IOException e) {
                            LogCat.stackTrace(LOG_TAG, e);
                        }
                    }
                }
                if (drawable != null) {
                    logoView.setLogo(drawable);
                } else {
                    logoView.setLogo(R.drawable.payment_logo_unknown);
                }
                this.payment.isLogoVisible();
                logoView.refresh();
            }
            if (nameView != null) {
                nameView.setText(this.payment.getName());
            }
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * writeValues fills a JSON object whose payment_method member holds the field values, and only
     * that member is turned into a String map. Anything outside it is dropped, and a form without
     * it gives an empty map. includeHidden is passed on and decides whether hidden fields are
     * written.
     */
    private HashMap<String, String> collectFormValues(boolean includeHidden) {
        JsonObject formObject = new JsonObject();
        if (this.fieldHandler != null) {
            this.fieldHandler.writeValues(formObject, includeHidden, false);
        }
        return formObject.has("payment_method") ? (HashMap) JsonUtil.getGson().fromJson(formObject.get("payment_method"), new TypeToken<HashMap<String, String>>() {
        }.getType()) : new HashMap();
    }

    @Override
    public void onClick(View view) {
        // Only the scan button is handled here, and its click is only tracked.
        if (view.getId() == R.id.tickeos_scan_credit_card) {
            Tracker.getInstance().track("payment.scan");
        }
    }

    @Override
    public final boolean onPaymentAdded(PaymentRequestData requestData, PaymentAddedResponse paymentAdded) {
        // A null response, or one with field errors, returns false and keeps the screen open; any
        // errors are shown through the FieldHandler.
        if (paymentAdded == null) {
            return false;
        }
        if (paymentAdded.hasErrors()) {
            this.fieldHandler.showErrors(paymentAdded.getErrors());
            return false;
        }
        boolean success = super.onPaymentAdded(requestData, paymentAdded);
        // Only after the base class accepts the response is the screen popped and an OK result
        // with the added action delivered.
        if (success) {
            getEosFragmentManager().popBackStack();
            deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.added", paymentAdded);
        }
        return success;
    }

    @Override
    public final void onPaymentRemoved(PaymentRemovedResponse paymentRemoved) {
        super.onPaymentRemoved(paymentRemoved);
        // For removal and set-default the result is delivered before the back stack is popped, the
        // reverse of the order used for an added payment.
        deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.removed", paymentRemoved);
        getEosFragmentManager().popBackStack();
    }

    @Override
    public final void onPaymentSetDefault(PaymentSetDefaultResponse paymentSetDefault) {
        super.onPaymentSetDefault(paymentSetDefault);
        deliverPaymentResult(Activity.RESULT_OK, "de.tickeos.mobile.android.payment.setdefault", paymentSetDefault);
        getEosFragmentManager().popBackStack();
    }

    @Override
    public final void onFormClosed() {
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected final void configureNavigation() {
        // Called from onFinished in both request listeners. Enabling the button here undoes the
        // disable done in addPayment.
        super.configureNavigation();
        getNavigationController().setButtonEnabled(true);
    }

    /**
     * Wraps the outcome in an intent whose action names what happened. The response is attached as
     * payment.list only when one is given, so the cancel result carries no extra.
     */
    final void deliverPaymentResult(int resultCode, String action, PaymentListResponse result) {
        Intent data = new Intent();
        data.setAction(action);
        if (result != null) {
            data.putExtra("payment.list", result);
        }
        deliverResult(resultCode, data);
    }

    void addPayment() {
        if (this.fieldHandler == null) {
            LogCat.e(LOG_TAG, "addPayment: fieldHandler is null");
            return;
        }
        // Nothing happens while any field is invalid. Otherwise the button stays disabled until a
        // listener's onFinished calls configureNavigation, and hidden fields are left out of the
        // submitted values.
        if (!this.fieldHandler.hasInvalidFields(true)) {
            getNavigationController().setButtonEnabled(false);
            HashMap<String, String> values = collectFormValues(false);
            if (this.payment.isHtmlForm()) {
                // the payment is added by posting an HTML form to the provider
                URL url = null;
                String encodedString = "";
                String charset = this.payment.getHtmlForm().getEncoding();
                showProgressDialog(R.string.dialog_progress_wait_payment_add);
                getNavigationController().setLoading(true);
                try {
                    url = new URL(this.payment.getHtmlForm().getUrl());
                } catch (MalformedURLException e) {
                    LogCat.e(LOG_TAG, "executeHtmlFormRequest: " + e.getMessage());
                }
                // The value read as charset is compared with the url-encoded form type. Only that
                // type produces an encoded body; any other type leaves the body empty and only
                // logs a warning.
                if ("application/x-www-form-urlencoded".equals(charset)) {
                    encodedString = UrlEncoder.encode(values);
                } else {
                    LogCat.w(LOG_TAG, "executeHtmlFormRequest: Unknown encoding " + charset);
                }
                HtmlFormRequest formRequest = new HtmlFormRequest<>(getContext(), url, encodedString, charset);
                // The answer arrives in PaymentFormRequest, which continues in requestWithQuery on
                // a redirect.
                new PaymentFormRequest(this, getContext()).execute(formRequest);
                return;
            }
            // Payments that are not HTML forms go straight to the backend with the payment id and
            // the collected values.
            super.requestAddPayment(new PaymentRequestData(this.payment.getId(), values));
        }
    }

    void requestWithQuery(URL url) {
        getNavigationController().setLoading(true);
        showProgressDialog(R.string.dialog_progress_wait_payment_add);
        String query = url.getQuery();
        PaymentQueryRequestData fetchQueryRequest = new PaymentQueryRequestData(this.payment.getId(), query);
        PaymentQueryRequest loadRequest = new PaymentQueryRequest(getContext(), fetchQueryRequest);
        executeRequest(new PaymentRequest(this, getActivity(), this.mActivity, this.mActivity), loadRequest);
    }
}
