/*
 * Drives the payment method actions shared by the payment screens. Add, make default and delete
 * all go through run: navigation shows loading, a non-cancellable progress dialog appears, and a
 * PaymentMethodRequest is executed. Its response is cast according to the action and passed to the
 * matching handler. The handlers copy the server's new list into the cart summary and adjust the
 * cart's chosen payment, and configureNavigation ends the progress. Provider pages open in the
 * external browser only after the activity has been told which fragment, request code and data the
 * return belongs to.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import de.rendavia.mticket.BaseBuyFragment;
import de.rendavia.mticket.UserSessionListener;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.payment.PaymentAddedResponse;
import de.rendavia.mticket.model.payment.PaymentListResponse;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.PaymentRemovedResponse;
import de.rendavia.mticket.model.payment.PaymentRequestData;
import de.rendavia.mticket.model.payment.PaymentSetDefaultResponse;
import de.rendavia.mticket.model.request.BrowserRequest;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.payment.PaymentMethodRequest;
import de.tickeos.mobile.android.R;

/**
 * Base of the payment method screens: adds, makes default and deletes the customer's payment
 * methods at the shop server, keeps the cart's list of them and its chosen payment up to date, and
 * reports to the screen that opened it (its target fragment).
 */
public abstract class BasePaymentFragment extends BaseBuyFragment implements UserSessionListener {
    /**
     * Created once and reused for every action; only its message changes.
     */
    private ProgressDialog progressDialog;

    public BasePaymentFragment() {
    }

    public BasePaymentFragment(NavigationController fragment) {
        super(fragment);
    }

    protected void showProgressDialog(int message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // Not cancellable, so only configureNavigation ends it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(message));
        progressDialog.show();
    }

    /**
     * After a request: the progress ends.
     */
    protected void configureNavigation() {
        // Dismissed only while showing, so repeated calls do nothing more.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        getNavigationController().setLoading(false);
    }

    void requestAddPayment(final PaymentRequestData data) {
        run("add", data, R.string.dialog_progress_wait_payment_add, PaymentAddedResponse.class);
    }

    void setDefaultPayment(PaymentMethod payment) {
        // Only the payment id is sent; the second part of the request data stays null.
        run("default", new PaymentRequestData(payment.getId(), null), R.string.dialog_progress_wait_payment_default, PaymentSetDefaultResponse.class);
    }

    void deletePayment(PaymentMethod payment) {
        run("delete", new PaymentRequestData(payment.getId(), null), R.string.dialog_progress_wait_payment_delete, PaymentRemovedResponse.class);
    }

    /**
     * The action string selects both the server call and, in the callback, the handler; T fixes
     * the parsed response class. For example, "add" parses a PaymentAddedResponse and calls
     * onPaymentAdded with the original data.
     */
    private <T extends PaymentListResponse> void run(final String action, final PaymentRequestData data, int message, Class<T> type) {
        getNavigationController().setLoading(true);
        showProgressDialog(message);
        executeRequest(new PaymentResponseListener(this, getContext(), mActivity, mActivity) {
            @Override
            protected void onPaymentResult(Object response) {
                // Any action other than add or default is handled as a deletion.
                if (action.equals("add")) {
                    onPaymentAdded(data, (PaymentAddedResponse) response);
                } else if (action.equals("default")) {
                    onPaymentSetDefault((PaymentSetDefaultResponse) response);
                } else {
                    onPaymentRemoved((PaymentRemovedResponse) response);
                }
            }
        }, new PaymentMethodRequest<>(getContext(), action, data, type));
    }

    @SuppressWarnings("unchecked")
    void executeRequest(PaymentResponseListener listener, BaseRequest request) {
        listener.execute(request);
    }

    void updatePayments(PaymentListResponse response) {
        CartPriceResponse cart = getCartPriceResponse();
        // Without a cart or summary, the new list is not stored anywhere here.
        if (cart != null && cart.getSummary() != null) {
            cart.getSummary().setPaymentMethods(response.getPaymentMethods());
        }
    }

    /**
     * The method added becomes the cart's payment.
     *
     * @return true when it was added
     */
    public boolean onPaymentAdded(PaymentRequestData requestData, PaymentAddedResponse response) {
        // Updates the list first, then makes the returned method the cart's payment; the result is
        // always true.
        updatePayments(response);
        selectPaymentMethod(response.getPaymentMethod());
        return true;
    }

    /**
     * When the cart's payment was deleted, the preferred method left takes its place.
     */
    public void onPaymentRemoved(PaymentRemovedResponse response) {
        updatePayments(response);
        // The choice changes only when the deleted method is the cart's current payment, matched
        // by id.
        if (getPayment() != null && getPayment().getId().equals(response.getPaymentMethod().getId())) {
            PaymentMethod preferred = null;
            // The loop keeps the last method that is both saved and preferred, not the first: with
            // A and B both qualifying it picks B, and with none the payment becomes null.
            for (PaymentMethod method : response.getPaymentMethods()) {
                preferred = method.isSaved() && method.isPreferred() ? method : preferred;
            }
            setPayment(preferred);
        }
    }

    public void onPaymentSetDefault(PaymentSetDefaultResponse response) {
        updatePayments(response);
    }

    public abstract void onFormClosed();

    void selectPaymentMethod(PaymentMethod payment) {
        setPayment(payment);
    }

    /**
     * Opens a provider page in the browser; the flow's result comes back with request code 33.
     */
    void openBrowser(BrowserRequest page, PaymentRequestData requestData) {
        startBrowser(page, 33, requestData);
    }

    /**
     * Opens a provider page of the purchase in the browser; the flow's result comes back with
     * request code 28.
     */
    void handleBrowserData(BrowserRequest page, BrowserRequest request, NavigationController conFragment) {
        startBrowser(page, 28, request);
    }

    private void startBrowser(BrowserRequest page, int requestCode, Parcelable data) {
        // Registers this fragment, the request code and the data with the activity before the
        // browser leaves the app.
        Uri done = mActivity.getReturnUrlProvider().getDoneUrl();
        mActivity.startBrowserFlow(done, this, requestCode, data);
        // The provider page gets the done URL as its return_url query parameter, added after any
        // query it already has.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl()).buildUpon()
                .appendQueryParameter("return_url", done.toString()).build()));
    }

    /**
     * Hands the result to the screen that opened this one.
     */
    protected void deliverResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        // Without a target fragment the result is not delivered anywhere.
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    @Override
    public void onUserLoggedIn() {
    }

    /**
     * The customer's saved payment cannot pay any more.
     */
    @Override
    public void onUserLoggedOut() {
        // Clears the cart's chosen payment on logout.
        setPayment(null);
    }
}
