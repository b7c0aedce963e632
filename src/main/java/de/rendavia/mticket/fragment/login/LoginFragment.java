/*
 * Signs the customer in with the email and password typed into two fields. The navigation bar's
 * action button sends a POST to "login" through ServiceRequestTask, and the callbacks come back
 * here. On success the credential and the returned session id are stored through PreferenceHelper,
 * and the screen pops back or moves on to the personal data. The button stays disabled and the
 * progress shows from the send until finished runs in either callback.
 */
package de.rendavia.mticket.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.fragment.personaldata.PersonalDataFragment;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceRequestTask;
import de.rendavia.ticketkauf.service.ServiceResult;
import de.tickeos.mobile.android.R;

/**
 * Signs the customer in at the shop server; then the previous screen, or the personal data, shows.
 */
public class LoginFragment extends BaseFragment implements ServiceCallback<JsonObject> {
    public static final String TAG = "LoginFragment";
    private EditText email;
    private EditText password;

    public LoginFragment() {
    }

    public LoginFragment(NavigationController conFragment) {
        super(conFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_login, container, false);
        email = view.findViewById(R.id.tickeos_login_email);
        password = view.findViewById(R.id.tickeos_login_password);
        return view;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(R.string.tickeos_login_title);
        // The action button belongs to the shared NavigationController, so it is set up here and
        // not in the layout.
        getNavigationController().setActionButton(getString(R.string.tickeos_login), v -> login());
    }

    private void login() {
        JsonObject body = new JsonObject();
        // The email is trimmed and the password is sent exactly as typed. The same forms are
        // stored on success.
        body.addProperty("email", email.getText().toString().trim());
        body.addProperty("password", password.getText().toString());
        // Disabled until finished, so a second tap cannot send a second login while one is
        // running.
        getNavigationController().setActionButtonEnabled(false);
        getNavigationController().setProgressVisible(true);
        new ServiceRequestTask<>(mActivity, this).execute(
                new BaseRequest<JsonObject>(mActivity, "POST", "login", body, JsonObject.class) {
                });
    }

    @Override
    public void onAuthRequired() {
        // An auth failure on the login call means the credentials were rejected, so it shows the
        // wrong-login message rather than a status dialog.
        finished();
        ErrorDialogFactory.create(mActivity, getString(R.string.tickeos_login_wrong)).show();
    }

    @Override
    public void onRequestResult(ServiceResult<JsonObject> result) {
        finished();
        // With no response at all, a status of 0 stands for the failure and is reported like any
        // other error.
        HttpResponseStatus status = result.getResponse() == null ? new HttpResponseStatus(0) : result.getResponse().getStatus();
        if (!status.isSuccessful() || result.getData() == null) {
            ErrorDialogFactory.create(mActivity, status).show();
            return;
        }
        // Reads the session id from the response's "session_id" member. The field values are read
        // again here, so edits made while the request ran are what get stored.
        PreferenceHelper.login(mActivity, new HttpAuthCredential(email.getText().toString().trim(),
                password.getText().toString()), result.getData().get("session_id").getAsString());
        // If there is a screen to go back to (one that needed the login), return there. Otherwise
        // open the personal data.
        if (getEosFragmentManager().getBackStackCount() > 0) {
            getEosFragmentManager().popBackStack();
        } else {
            getEosFragmentManager().replaceFragment(new PersonalDataFragment(), PersonalDataFragment.TAG);
        }
    }

    private void finished() {
        // The reply may arrive after the fragment was removed. The navigation bar is then left
        // alone.
        if (isAdded()) {
            getNavigationController().setProgressVisible(false);
            getNavigationController().setActionButtonEnabled(true);
        }
    }
}
