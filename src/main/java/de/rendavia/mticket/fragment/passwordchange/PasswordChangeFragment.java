/*
 * Shows a password-change form whose fields come from the server, then sends the entered values
 * back. onStart hides the content behind a progress indicator and starts the fields request.
 * PasswordChangeLoadCallback then fills contentArea and rows, builds form and enables the save
 * button. A save click checks the form, shows a non-cancelable progress dialog and sends the
 * values as JSON, and PasswordChangeSaveCallback dismisses that dialog and reports the outcome.
 * Both callbacks read and write this fragment's protected and package-visible fields directly, so
 * those fields are shared state.
 */
package de.rendavia.mticket.fragment.passwordchange;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.passwordchange.PasswordChangeFields;
import de.rendavia.mticket.model.passwordchange.PasswordChangeResult;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.passwordchange.PasswordChangeFieldsRequest;
import de.rendavia.mticket.request.passwordchange.PasswordChangeSaveRequest;
import de.rendavia.mticket.view.InputFieldView;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceRequestTask;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;

/**
 * This {@link BaseFragment} lets the user change the password.
 */
public class PasswordChangeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PasswordChangeFragment";

    protected TextView progressText;
    protected ProgressBar progressBar;
    protected LinearLayout contentArea;
    protected ProgressDialog progressDialog;
    protected PasswordChangeFields data;
    /**
     * Stays null until a fields request returns status 200 with data; onClick returns early while
     * it is null.
     */
    FieldHandler form;
    /**
     * The load callback clears and refills this list, and the FieldHandler in form is built over
     * it.
     */
    ArrayList<InputFieldView> rows = new ArrayList<InputFieldView>();
    /**
     * Created once per fragment and reused for every request; each callback holds this fragment
     * and reaches into its fields.
     */
    private final ServiceCallback<PasswordChangeFields> loadCallback = new PasswordChangeLoadCallback(this);
    private final ServiceCallback<PasswordChangeResult> saveCallback = new PasswordChangeSaveCallback(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_passwordchange, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tickeos_progressbar_big_bar);
        progressText = (TextView) rootView.findViewById(R.id.tickeos_progressbar_big_text);
        contentArea = (LinearLayout) rootView.findViewById(R.id.tickeos_passwordchange_inflation_area);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // progressDialog is only assigned after the first save click, so it can still be null
        // here; a dialog still showing when the fragment goes away is dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().clearActions();
        getNavigationController().setTitle(R.string.headline_passwordchange);
        getNavigationController().setActionButton(getString(R.string.button_save), this);
        // The button starts disabled, and only the two callbacks enable it once a response
        // arrives.
        getNavigationController().setActionButtonEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart refetches the fields each time the fragment starts, so save is disabled again
        // until the load callback has run.
        getNavigationController().setActionButtonEnabled(false);
        getNavigationController().setProgressVisible(true);

        final int statusTextId = R.string.progress_passwordchange_fields;

        contentArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(statusTextId);
        progressText.setVisibility(View.VISIBLE);

        // The load callback runs when this request completes and ends the loading state set above.
        startRequest(new PasswordChangeFieldsRequest(mActivity), loadCallback);
    }


    /**
     * The load callback calls this for every visible reply, including error replies, before it
     * checks the status.
     */
    public final void showContent() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        contentArea.setVisibility(View.VISIBLE);
    }

    /**
     * Each call creates a new ServiceRequestTask bound to the current activity, so each request
     * runs in its own task.
     */
    private <T> ServiceRequestTask<T> startRequest(BaseRequest<T> request, ServiceCallback<T> callback) {
        ServiceRequestTask<T> task = new ServiceRequestTask<T>(getActivity(), callback);
        task.execute(request);
        return task;
    }

    @Override
    public void onClick(final View v) {
        // only save when the form has no errors
        if (form == null || form.hasInvalidFields(true)) {
            return;
        }
        // Save cannot be pressed again until the save callback re-enables the button.
        getNavigationController().setActionButtonEnabled(false);
        getNavigationController().setProgressVisible(true);

        /* show progress dialog while saving */
        final String title = getString(R.string.dialog_progress_wait_title);
        final String message = getString(R.string.dialog_progress_wait_passwordchange_save);
        ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setTitle(title);
        pd.setMessage(message);
        // The dialog cannot be cancelled, so only the save callback or onDestroy closes it.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        // Kept in the field so that the save callback and onDestroy can dismiss it.
        progressDialog = pd;
        progressDialog.show();

        // execute save request
        final JsonObject object = new JsonObject();
        // The form writes the current field values into the JSON object that the save request is
        // given.
        form.writeValues(object, false, false);
        LogCat.v(TAG, "executeSaveRequest()");

        startRequest(new PasswordChangeSaveRequest(mActivity, object), saveCallback);

    }

    @Override
    public boolean isAuthenticationRequired() {
        // The password can only be changed when the user is logged in.
        return true;
    }
}
