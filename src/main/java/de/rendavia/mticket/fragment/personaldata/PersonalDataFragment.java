/*
 * Loads the logged-in customer from the "customer" resource on every resume, and saves edits to
 * the first and last name with a POST to the same resource. Both go through send, and
 * onRequestResult handles either reply. The saving flag set in send tells onRequestResult whether
 * to confirm a save. Every good reply rewrites the three fields with the server's values. Logout
 * runs a separate request whose callback only clears the stored login.
 */
package de.rendavia.mticket.fragment.personaldata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceRequestTask;
import de.rendavia.ticketkauf.service.ServiceResult;
import de.tickeos.mobile.android.R;

/**
 * The logged-in customer's data from the shop server: shown, changed and saved; and the logout.
 * Without a login the login screen takes its place.
 */
public class PersonalDataFragment extends BaseFragment implements ServiceCallback<JsonObject> {
    public static final String TAG = "PersonalDataFragment";
    private TextView email;
    private EditText firstName;
    private EditText lastName;
    /**
     * True while the last request sent carried a body, meaning a save. It decides whether the
     * saved toast appears.
     */
    private boolean saving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_personal, container, false);
        email = view.findViewById(R.id.tickeos_personal_email);
        firstName = view.findViewById(R.id.tickeos_personal_first_name);
        lastName = view.findViewById(R.id.tickeos_personal_last_name);
        view.findViewById(R.id.tickeos_logout).setOnClickListener(v -> logout());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so after a logout or an expired login the screen swaps itself
        // for the login. The LoginFragment gets the same con fragment.
        if (!PreferenceHelper.isLoggedIn(mActivity)) {
            getEosFragmentManager().replaceFragment(new LoginFragment(getConFragment()), LoginFragment.TAG);
        } else {
            // Reloads on every resume, so changes made elsewhere show when the user comes back.
            send("GET", null);
        }
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(R.string.tickeos_personal_data_title);
        // Only the two names are sent. The email is shown but not editable here.
        getNavigationController().setActionButton(getString(R.string.tickeos_personal_save), v -> {
            JsonObject change = new JsonObject();
            change.addProperty("first_name", firstName.getText().toString());
            change.addProperty("last_name", lastName.getText().toString());
            send("POST", change);
        });
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    private void send(String method, JsonObject body) {
        // A GET passes null and a save passes its change object, so the flag follows the body.
        saving = body != null;
        getNavigationController().setProgressVisible(true);
        new ServiceRequestTask<>(mActivity, this).execute(
                new BaseRequest<JsonObject>(mActivity, method, "customer", body, JsonObject.class) {
                });
    }

    /**
     * Ends the session at the server, then forgets the customer here, whatever the server says.
     */
    private void logout() {
        // The application context outlives this fragment, so the callback can still clear the
        // login after the screen is gone.
        final Context context = mActivity.getApplicationContext();
        new ServiceRequestTask<>(mActivity, new ServiceCallback<JsonObject>() {
            @Override
            public void onAuthRequired() {
                // An auth failure also clears the local login, as any reply does.
                PreferenceHelper.logout(context);
            }

            @Override
            public void onRequestResult(ServiceResult<JsonObject> result) {
                PreferenceHelper.logout(context);
            }
        }).execute(new BaseRequest<JsonObject>(mActivity, "POST", "logout", null, JsonObject.class) {
        });
    }

    @Override
    public void onAuthRequired() {
        // Auth failures on the customer calls are handed to the host activity.
        mActivity.onUnauthorized();
    }

    @Override
    public void onRequestResult(ServiceResult<JsonObject> result) {
        // A reply that arrives after the fragment was removed is dropped, because the views and
        // the navigation bar may no longer be usable.
        if (!isAdded()) {
            return;
        }
        getNavigationController().setProgressVisible(false);
        HttpResponseStatus status = result.getResponse() == null ? new HttpResponseStatus(0) : result.getResponse().getStatus();
        JsonObject data = result.getData();
        // A 422 that lists field_errors marks each named field with the status message and clears
        // the other. If only last_name is listed, lastName shows the message and firstName's error
        // is removed. No dialog is shown in this case.
        if (status.getStatusCode() == 422 && data != null && data.has("field_errors")) {
            JsonObject errors = data.getAsJsonObject("field_errors");
            firstName.setError(errors.has("first_name") ? status.getMessage() : null);
            lastName.setError(errors.has("last_name") ? status.getMessage() : null);
        } else if (!status.isSuccessful() || data == null) {
            ErrorDialogFactory.create(mActivity, status).show();
        } else {
            // The toast appears only after a POST. A GET fills the fields silently.
            if (saving) {
                Toast.makeText(mActivity, R.string.tickeos_personal_saved, Toast.LENGTH_SHORT).show();
            }
            // Filled from the server's reply, so a save shows the stored values and not only what
            // was typed.
            email.setText(data.get("email").getAsString());
            firstName.setText(data.get("first_name").getAsString());
            lastName.setText(data.get("last_name").getAsString());
        }
    }
}
