/*
 * Base activity that creates the navigation helper and progress controller, sets the shared layout
 * and title, and turns request listener callbacks into the subclass's abstract onUnauthorized and
 * onRequestError. A backend outage and a manifest sync that did not start both show one
 * informational dialog, which is reused so that dialogs never stack.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.view.ProgressController;
import de.rendavia.ticketkauf.listener.DataListener;
import de.rendavia.ticketkauf.ui.MessageDisplay;
import de.rendavia.ticketkauf.ui.RequestHost;
import de.tickeos.mobile.android.R;

/**
 * Base of the shop's activity: the content container, the navigation helper and progress, the
 * request callbacks and the backend-unavailable notice.
 */
public abstract class TickeosFragmentActivity extends AppCompatActivity implements RequestHost, MessageDisplay,
		DataListener
{
	protected ActionBarHelper navigationHelper;
	protected ProgressController progressController;
	private AlertDialog unavailableDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Created before super.onCreate, so both already exist when the superclass's creation work
		// runs.
		navigationHelper = new ActionBarHelper(this);
		progressController = new ProgressController();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickeos_activity);
		setTitle(R.string.tickeos_shop_title);
	}

	public abstract void onUnauthorized();

	public abstract void onRequestError(HttpResponseStatus status);

	@Override
	public void onUserAuthenticationWrong()
	{
		// Request listener callbacks are forwarded to the subclass's hooks.
		onUnauthorized();
	}

	@Override
	public void onErrorOccurred(HttpResponseStatus status)
	{
		onRequestError(status);
	}

	public void onBackendUnavailable()
	{
		showBackendUnavailable();
	}

	public void onManifestSyncNotStarted()
	{
		showBackendUnavailable();
	}

	private void showBackendUnavailable()
	{
		// No dialog is shown on a finishing activity, and no second one while the previous dialog
		// is still showing; its only button just closes it.
		if (!isFinishing() && (unavailableDialog == null || !unavailableDialog.isShowing()))
		{
			unavailableDialog = new AlertDialog.Builder(this).setMessage(R.string.tickeos_backend_unavailable)
					.setPositiveButton(R.string.dialog_set, null).show();
		}
	}

	/**
	 * A back press is handled while nothing loads, or when the backend is unavailable anyway.
	 */
	protected boolean isBackendUnavailableOrHandled()
	{
		// True when the backend is unavailable or nothing is loading; false only while loading
		// with the backend available.
		return TickeosSdk.isBackendUnavailable() || !progressController.isLoading();
	}
}
