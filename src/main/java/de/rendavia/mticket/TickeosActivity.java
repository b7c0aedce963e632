/*
 * Runs the ticket shop's main screen as a fragment activity. It starts the SDK and theme, keeps a
 * headless NavigationController fragment under a fixed tag, and routes menu items, back presses
 * and activity results to fragments through the navigation helper. Deep links arrive through
 * onCreate and onNewIntent: buildLaunchUri registers a pending browser result with the
 * DeepLinkHandler, and a later VIEW intent hands that result to the waiting fragment.
 * Registrations come in pairs: the backend listener lives from onStart to onStop, and the
 * connectivity receiver and static preference listeners live from onCreate to onDestroy. Library
 * callbacks report request errors, 401s and ticket inspections, shown as dialogs while resumed and
 * as a notification otherwise.
 */
package de.rendavia.mticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.analytics.AnalyticsTracker;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.checkout.CheckoutFragment;
import de.rendavia.mticket.buyticket.productlist.BuyTicketFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.callback.LibraryCallbacks;
import de.rendavia.mticket.callback.LoadingState;
import de.rendavia.mticket.callback.TicketInspection;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PrefsUtil;
import de.rendavia.mticket.common.UriUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.service.detail.ServiceDetailFragment;
import de.rendavia.mticket.fragment.web.browser.BrowserFragment;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.googlepay.AppInitializer;
import de.rendavia.mticket.model.LaunchConfiguration;
import de.rendavia.mticket.model.message.InlineMessage;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.receiver.ConnectivityChangeReceiver;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.OnAuthChangedListener;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.util.ThemeResolver;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.view.ProgressController;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TickeosActivity extends TickeosFragmentActivity implements LibraryCallbacks,
		DashboardListener, DownloadCompletionListener
{
	public static final String logTag = "TickeosActivity";

	/**
	 * Key under which onNewIntent puts the Parcelable context data of a pending deep-link result
	 * into the result intent it hands to the fragment.
	 */
	public static final String EXTRA_DATA = TickeosActivity.class.getName() + ".DATA";
	/**
	 * Boolean intent extra; when true, onCreate sets backNavigable to false, so the exit guard is
	 * skipped on back press.
	 */
	public static final String EXTRA_NO_BACK_LISTENER = TickeosActivity.class.getName()
			+ ".NO_BACK_LISTENER";

	/**
	 * Tag of the headless NavigationController fragment; onCreate uses it to find the fragment
	 * again after a state restore.
	 */
	private static final String EXTRA_CONTEXT = TickeosActivity.class.getName()
			+ ".CONTEXT";
	/**
	 * Saved-state key for the SDK's shared bundle, written in onSaveInstanceState and merged back
	 * in onCreate.
	 */
	private static final String EXTRA_LIB_INTENTS = TickeosActivity.class.getName()
			+ ".LIB_INTENTS";

	/**
	 * Simple class names of three fragments, filled once by the static block below; the list is
	 * package-visible and mutable.
	 */
	static final List<String> fragmentSimpleNames = new ArrayList<>(3);

	/**
	 * Session listener of the live instance; onDestroy removes it.
	 */
	private static OnSessionChangedListener sessionListener = null;
	/**
	 * Auth listener of the live instance; onDestroy removes it.
	 */
	private static OnAuthChangedListener authListener = null;

	static
	{
		fragmentSimpleNames.add(CheckoutFragment.class.getSimpleName());
		fragmentSimpleNames.add(ServiceDetailFragment.class.getSimpleName());
		fragmentSimpleNames.add(BrowserFragment.class.getSimpleName());

	}

	/**
	 * Asked before the activity closes on a back press, as long as the back
	 * listener is not disabled by the intent. If it does not allow leaving,
	 * the back press is ignored.
	 */
	private static BackHandler exitGuard = null;
	/**
	 * Reference to the last backhandler set via
	 * {@link #setBackHandler(BackHandler)}.
	 */
	private BackHandler pendingBackHandler;

	/**
	 * Dialog for the first "fullscreen_launch" message; showLaunchMessages replaces it, and
	 * hideMessagesPanel and onDestroy dismiss it.
	 */
	private Dialog fullscreenDialog;

	/**
	 * Dialog for the first "dialog_launch" message; kept so a dialog still showing is not opened a
	 * second time.
	 */
	private Dialog launchDialog;

	/**
	 * Headless fragment added under EXTRA_CONTEXT; after a successful restore it is looked up
	 * again, otherwise a new one is added.
	 */
	private NavigationController workerFragment;

	/**
	 * Created lazily by getReturnUrlProvider, or on restore when the saved state holds deep-link
	 * data; may stay null.
	 */
	private DeepLinkHandler deepLinkHandler;

	/**
	 * Flag indicating that the fragment container is currently resumed. This
	 * flag is <tt>false</tt> in-between onPause() and onResumeFragments().
	 * Else, this flag is <tt>true</tt>.
	 */
	private boolean resumed;

	/**
	 * Whether the exit guard is asked on back press; <tt>false</tt> if the
	 * intent disables the back listener.
	 */
	private boolean backNavigable;

	/**
	 * Unregistered in onDestroy when it is not null.
	 */
	private LoadingState syncHelper;
	/**
	 * Registered on the application context in onCreate and unregistered in onDestroy, so its
	 * lifetime matches this activity's.
	 */
	private ConnectivityChangeReceiver networkChangeReceiver;

	private boolean cartRefreshPending = false;

	/**
	 * Last error dialog; onRequestError opens a new one only when this one is not showing.
	 */
	private AlertDialog statusDialog;

	/**
	 * Reference to a dialog indicating that a ticket check is in progress.
	 */
	AlertDialog inspectionDialog;

	/**
	 * Notification id in case of ticket check
	 */
	private static final int NOTIFICATION_ID_INSPECTION = 205;

	/**
	 * Flag to signal if the customer was informed of a ticket check in
	 * progress. This avoids multiple times sending dialogue or notification,
	 * but this is reset as soon as the ticket check is over.
	 */
	private boolean inspectionNotified = false;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data)
	{
		// only request codes without fragment bits are dispatched here
		if ((requestCode & 0xffff) == requestCode)
		{
			switch (requestCode)
			{
			// Code 29 goes to the topmost fragment; any other plain code is dropped.
			case 29:
				dispatchActivityResult(requestCode, resultCode, data);
				break;

			default:
				break;
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void dispatchActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		// Hands the result to the last fragment in the manager's list. A null or empty list means
		// the result is dropped.
		final List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 0)
		{
			fragments.get(fragments.size() - 1).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// The SDK and the theme are set up before super.onCreate, so fragments restored by super
		// already see an initialized SDK and the resolved theme.
		TickeosSdk.initialize(this);
		setTheme(ThemeResolver.resolveTheme(this));

		super.onCreate(savedInstanceState);

		// disable up navigation
		getNavigationHelper().setUpEnabled(false);

		Bundle oldState = savedInstanceState;
		if (oldState != null)
		{
			workerFragment = (NavigationController) getSupportFragmentManager()
					.findFragmentByTag(EXTRA_CONTEXT);

			// Deep-link and SDK state are restored only when the navigation helper accepts the
			// saved state. Otherwise oldState is cleared, and the activity starts fresh as if
			// there were no saved state.
			if (navigationHelper.restoreState(oldState))
			{
				if (DeepLinkHandler.hasState(oldState))
				{
					deepLinkHandler = new DeepLinkHandler(this,
							getSupportFragmentManager());
					deepLinkHandler.restoreState(oldState);
				}
				// restore intents known by the library
				Bundle intentBundle = oldState.getBundle(EXTRA_LIB_INTENTS);
				if (intentBundle != null)
				{
					TickeosSdk.mergeSharedBundle(intentBundle);
				}
			}
			else
			{
				oldState = null;
			}
		}

		if (oldState == null)
		{
			workerFragment = new NavigationController();
			getSupportFragmentManager().beginTransaction()
					.add(workerFragment, EXTRA_CONTEXT).commit();
			// Runs the add right away, so getWorkerFragment returns an attached fragment before
			// forwardAction or any later code uses it.
			getSupportFragmentManager().executePendingTransactions();

			// forward the library data passed with the intent
			Bundle bundle = getIntent().getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA");
			if (bundle == null)
			{
				bundle = new Bundle();
			}
			// With no library data in the intent, an empty bundle is forwarded, so the SDK still
			// gets its initial action call on a fresh start.
			TickeosSdk.forwardAction(this, bundle, true);
		}

		backNavigable = !getIntent().getBooleanExtra(EXTRA_NO_BACK_LISTENER, false);

		registerSessionListener();
		registerAuthListener();

		networkChangeReceiver = new ConnectivityChangeReceiver();
		getApplicationContext().registerReceiver(networkChangeReceiver,
				new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			BackendHelper.getInstance();
			Backend.isOrderTimerEnabled();
		}
		// A voucher link saved in preferences is removed before it is handled, so it is processed
		// once even if handling fails or the activity is created again.
		String voucherLink = PrefsUtil.getString(this, MobileShopPrefKey.VOUCHER_LINK_URI, null);

		if (voucherLink != null)
		{
			Uri uri = Uri.parse(voucherLink);
			PrefsUtil.remove(getApplicationContext(), MobileShopPrefKey.VOUCHER_LINK_URI);
			handleIntentUri(uri);
		}

		handleIntentUri(getIntent().getData());
		AppInitializer.initialize();
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);

		// A VIEW intent may answer a browser flow started through buildLaunchUri. Its URI is
		// matched against the pending results of the deep-link handler.
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			handleIntentUri(intent.getData());
			if (deepLinkHandler != null)
			{
				final Uri data = intent.getData();
				PendingResult res = deepLinkHandler.findPendingResult(data);
				if (res != null)
				{
					// The stored fragment reference may be empty, and a detached fragment gets
					// nothing. In either case the pending result is dropped without delivery.
					Fragment fragment = res.fragment.get();
					if (fragment != null && fragment.isAdded())
					{
						// deliver the deep link result to the waiting fragment
						Intent result = new Intent();
						result.putExtra(EXTRA_DATA, res.data);
						result.setData(data);

						// The result code comes from the returning URI, and the fragment sees it
						// under the request code it registered with.
						final int resultCode = DeepLinkHandler.getResultCode(data);
						fragment.onActivityResult(res.requestCode, resultCode, result);
					}
				}
			}
		}
		else
		{
			// forward library actions passed with the intent
			Bundle bundle = intent.getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA");
			if (bundle != null)
			{
				TickeosSdk.forwardAction(this, bundle, false);
			}
		}
	}

	private void handleIntentUri(Uri uri)
	{
		if (uri != null)
		{
			// Only URIs that the product-voucher check matches against the configured voucher id
			// lead past this point. Those URIs are parsed, then the feature-missing message is
			// logged and shown as a long toast.
			if (UriUtil.isProductVoucherUri(uri, getResources().getString(R.string.text_product_voucher_id)))
			{
				UriUtil.parseProductVoucher(uri);
				if (UriUtil.matchesBackend(uri, BackendHelper.getInstance().getBackendId()))
				{
					BackendHelper.getInstance();
					Backend.isProductVoucherEnabled();
				}
				BackendHelper.getInstance();
				Backend.isProductVoucherEnabled();
				BackendHelper.getInstance();
				Backend.isVoucherRedemptionEnabled();

				LogCat.e(logTag,
						"handleIntentUri product voucher feature is missing");
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.text_product_voucher_feature_is_missing),
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			LogCat.e(logTag, "handleIntentUri IntentUri == null");
		}
	}

	@Override
	protected void onStart()
	{
		InlineDashboardManager.getInstance();
		InlineDashboardManager.loadMessages(this);

		// The manifest sync and the backend listener start here, and onStop removes the listener,
		// so callbacks only arrive while the activity is started.
		TickeosSdk.syncManifest(this, true, false);

		TickeosSdk.addBackendListener(this);
		// Posts an InspectionTimeoutTask to run 15000 ms, that is 15 seconds, after each start.
		new Handler().postDelayed(new InspectionTimeoutTask(this), 15000);

		BackendHelper.getInstance();
		Backend.isReleaseBuild();
		BackendHelper.getInstance();
		Backend.isAnalyticsEnabled();

		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		showLaunchMessages();
		AnalyticsTracker.onActivityResumed();
	}

	private void showLaunchMessages()
	{
		InlineDashboardManager.getInstance();

		List<InlineMessage> messagesLaunch = InlineDashboardManager.getMessages(this,
				"dialog_launch");
		// Only the first message of each kind is shown.
		// The dialog still open is not shown again.
		if (messagesLaunch != null && messagesLaunch.size() != 0
				&& (launchDialog == null || !launchDialog.isShowing()))
		{
			InlineDashboardView inlineDashboardView = new InlineDashboardView();
			inlineDashboardView.attach(this);
			launchDialog = inlineDashboardView.showDialog(this, messagesLaunch.get(0));
		}

		InlineDashboardManager.getInstance();

		messagesLaunch = InlineDashboardManager.getMessages(this, "fullscreen_launch");
		if (messagesLaunch != null && messagesLaunch.size() != 0)
		{
			if (fullscreenDialog != null)
			{
				fullscreenDialog.dismiss();
			}
			// The dialog is shown before its content view is set. The inflated layout is then
			// handed to showFullscreen to fill with the message.
			fullscreenDialog = new Dialog(this, R.style.CustomFullscreenDialogTheme);
			fullscreenDialog.setCancelable(true);
			fullscreenDialog.show();
			LinearLayout inlineMessageView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.tickeos_message_fullscreen_launch, null);
			fullscreenDialog.setContentView(inlineMessageView);
			InlineDashboardView inlineDashboardView = new InlineDashboardView();
			inlineDashboardView.attach(this);
			inlineDashboardView.showFullscreen(this, messagesLaunch.get(0), inlineMessageView);
		}
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		// From here until onPause, inspection notices appear as dialogs instead of notifications.
		resumed = true;

		navigationHelper.setPaused(false);
		navigationHelper.resumeFragments();

		if (cartRefreshPending)
		{
			cartRefreshPending = false;
			getWorkerFragment().refreshCart();
			navigationHelper.refreshOrder();
		}
		// refresh cart and order once the cart has expired
		Long now = ClockUtil.getCurrentTime(getApplicationContext());
		Long cartLastChange = PrefsUtil.getLong(this,
				MobileShopPrefKey.CART_LAST_CHANGE_DATE, 0L);
		if (cartLastChange > 0)
		{
			BackendHelper.getInstance();
			Long expirationDate = cartLastChange + Backend.getCartLifetime();

			if (expirationDate < now)
			{
				getWorkerFragment().refreshCart();
				navigationHelper.refreshOrder();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		Bundle state = outState;
		navigationHelper.saveState(state);
		navigationHelper.setPaused(true);

		// keep intents known by the library
		state.putBundle(EXTRA_LIB_INTENTS, TickeosSdk.getSharedBundle());
		// When the helper asks to discard state, the deep-link handler and super write into a
		// fresh bundle rather than into outState.
		if (navigationHelper.shouldDiscardState())
		{
			state = new Bundle();
		}
		if (deepLinkHandler != null)
		{
			deepLinkHandler.saveState(state);
		}

		super.onSaveInstanceState(state);
	}

	@Override
	protected void onPause()
	{
		// Cleared before super.onPause, so an inspection reported from here on is posted as a
		// notification.
		resumed = false;

		navigationHelper.setPaused(true);
		AnalyticsTracker.onActivityPaused();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		TickeosSdk.removeBackendListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Teardown stops the three sync and download services, detaches the receiver and removes
		// both static listeners. It then nulls the static fields so the next instance's onCreate
		// registers its own.
		if (syncHelper != null)
		{
			syncHelper.unregister(this, this);
		}
		ManifestSyncService.stop(getApplicationContext());
		TicketSyncService.stop(getApplicationContext());
		TicketDownloadService.stop(getApplicationContext());
		AnalyticsTracker.onActivityDestroyed();
		getApplicationContext().unregisterReceiver(networkChangeReceiver);
		PreferenceHelper.removeSessionChangedListener(sessionListener);
		PreferenceHelper.removeAuthChangedListener(authListener);
		sessionListener = null;
		authListener = null;

		if (fullscreenDialog != null && fullscreenDialog.isShowing())
		{
			fullscreenDialog.dismiss();
		}

		if (inspectionDialog != null && inspectionDialog.isShowing())
		{
			inspectionDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The back press is ignored when this check returns false. Otherwise the steps below run
		// in a fixed order: registered handler, fragment back stack, exit guard, and finally
		// leaving the activity.
		if (!isBackendUnavailableOrHandled())
		{
			return;
		}

		// a registered back handler may consume the back press
		if (pendingBackHandler != null)
		{
			// A handler that returns true consumes the press, so the back stack and the activity
			// stay as they are.
			if (pendingBackHandler.handleBackPress())
			{
				return;
			}
		}

		// pop the back stack before finishing
		if (navigationHelper.getBackStackCount() > 0)
		{
			navigationHelper.popBackStack();
			return;
		}

		// the exit guard may prevent leaving the activity
		if (backNavigable && exitGuard != null)
		{
			// The guard returning false keeps the activity open; returning true lets it close.
			if (!exitGuard.handleBackPress())
			{
				return;
			}
		}

		// Result code 3 reports a normal back exit to a caller that started this activity for a
		// result.
		setResult(3);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The progress menu is inflated first, so its item comes before the main entries, and the
		// progress controller holds it to show loading.
		getMenuInflater().inflate(R.menu.progressbar, menu);

		MenuItem progress = menu.findItem(R.id.tickeos_progressbar);
		getProgressController().setMenuItem(progress);

		getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		Fragment fragment = null;
		final int itemId = item.getItemId();
		if (itemId == R.id.tickeos_main_menu_info)
		{
			// The info and services entries share one rule. With no fragment yet, a new one is
			// shown on the back stack under its tag. If it exists but is hidden, the back stack is
			// popped to it. If it is already visible, nothing happens.
			fragment = navigationHelper.findInfoFragment();
			if (fragment == null)
			{
				navigationHelper.showFragment(new InfoOptionFragment(), null,
						true, InfoOptionFragment.TAG);
			}
			else if (!fragment.isVisible())
			{
				navigationHelper.popBackStackTo(InfoOptionFragment.TAG);
			}
			return true;
		}
		if (itemId == R.id.tickeos_main_menu_services)
		{
			fragment = navigationHelper.findServiceFragment();
			if (fragment == null)
			{
				navigationHelper.showFragment(new ServiceOptionFragment(), null,
						true, ServiceOptionFragment.TAG);
			}
			else if (!fragment.isVisible())
			{
				navigationHelper.popBackStackTo(ServiceOptionFragment.TAG);
			}
			return true;
		}
		if (itemId == R.id.tickeos_main_menu_purchases)
		{
			navigationHelper.showPurchases();
			return true;
		}
		if (itemId == R.id.tickeos_main_menu_buy)
		{
			fragment = navigationHelper.findProductListFragment();
			if (fragment == null)
			{
				// With no product list present, the purchases view is shown and the backend's buy
				// state and requested service are reset. A BuyTicketFragment marked with origin
				// "direct" then replaces the current fragment.
				navigationHelper.showPurchases();
				BackendHelper.getInstance();
				Backend.resetBuyTicketState();
				BackendHelper.getInstance();
				Backend.resetRequestedService();

				BuyTicketFragment buyFragment = new BuyTicketFragment(getWorkerFragment());
				buyFragment.initArguments().putString("origin", "direct");
				getNavigationHelper().replaceFragment(buyFragment, BuyTicketFragment.TAG);
			}
			else if (!fragment.isVisible())
			{
				navigationHelper.popBackStackTo(ProductListFragment.TAG);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onUnauthorized()
	{
		// Anonymous users have no login to end, so only other auth types are logged out. The 401
		// error dialog is shown in every case.
		if (PreferenceHelper.getAuthType(this) != MobileShopAuthType.ANONYMOUS)
		{
			PreferenceHelper.logout(this);
		}
		ErrorDialogFactory.create(this, new HttpResponseStatus(401)).show();
	}

	@Override
	public void onRequestError(final HttpResponseStatus status)
	{
		// Stops both the global progress indicator and, when it is visible, the buy fragment's own
		// loading state, before any dialog appears.
		progressController.setFinished(true);
		progressController.setLoading(false);

		if (navigationHelper != null && navigationHelper.getBuyTicketFragment() != null
				&& navigationHelper.getBuyTicketFragment().isVisible())
		{
			navigationHelper.getBuyTicketFragment().setLoading(false);
		}

		// show only one error dialog at a time
		if (statusDialog == null || !statusDialog.isShowing())
		{
			statusDialog = ErrorDialogFactory.create(this, status).show();
		}
	}

	@Override
	public void onTicketInspectionRequested(final TicketInspection inspection)
	{
		// The first valid ticket, if any, is offered. A dialog is used while resumed, and a
		// notification otherwise.
		if (!inspectionNotified)
		{
			TicketRepository repo = new TicketRepository(this,
					DatabaseProvider.getInstance(this));
			List<BaseTicketMeta> tickets = repo.getValidTickets();
			BaseTicketMeta currentTicket = null;
			if (tickets.size() > 0)
			{
				currentTicket = tickets.get(0);
			}

			if (resumed)
			{
				showInspectionDialog(currentTicket);
			}
			else
			{
				notifyInspectionInProgress(currentTicket);
			}
		}
		// Set even when a notice was already given, so repeated requests stay silent until
		// onTicketInspectionEnded clears the flag.
		inspectionNotified = true;
	}

	@Override
	public void onTicketInspectionEnded()
	{
		if (inspectionDialog != null)
		{
			// dismiss on the UI thread
			runOnUiThread(new DialogDismissTask(this));
		}

		// Cancels the notification by the same id it was posted under, so it is removed whether or
		// not one was posted.
		NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID_INSPECTION);
		inspectionNotified = false;
	}

	/**
	 * Builds the launch URI of the given configuration. Option values
	 * "browser_done_url" and "session_id" are added as query parameters with
	 * the return URL and the current session id.
	 */
	public Uri buildLaunchUri(final LaunchConfiguration configuration, final Fragment callbackTarget,
			final int handlerId, final Parcelable data)
	{
		// Each option entry maps a query parameter name to a placeholder. For example, options
		// {"cb": "browser_done_url", "sid": "session_id"} add cb set to the return URL and sid set
		// to the current session id. Entries whose value is not a JSON primitive, or is an unknown
		// placeholder, are logged and skipped.
		Uri.Builder launchUriBuilder = Uri.parse(configuration.getUrl()).buildUpon();
		JsonObject launchOptions = configuration.getOptions();
		if (!JsonUtil.isEmpty(launchOptions))
		{
			Uri returnUrl = null;
			for (Map.Entry<String, JsonElement> entry : launchOptions.entrySet())
			{
				JsonElement el = entry.getValue();
				if (!(el instanceof JsonPrimitive))
				{
					LogCat.w(logTag, "ignoring invalid value: " + el);
					continue;
				}
				String value = el.getAsString();
				if ("browser_done_url".equals(value))
				{
					// The return URL is created and its browser flow registered once per call.
					// Further "browser_done_url" keys reuse the same URL. getReturnUrlProvider
					// runs first and creates the deep-link handler that startBrowserFlow needs.
					if (returnUrl == null)
					{
						returnUrl = getReturnUrlProvider().getReturnUrl();
						startBrowserFlow(returnUrl, callbackTarget, handlerId, data);
					}

					launchUriBuilder.appendQueryParameter(entry.getKey(),
							returnUrl.toString());
				}
				else if ("session_id".equals(value))
				{
					final String sessionId = SessionManager.getInstance().getSessionId();
					// With no session id, the parameter is left out rather than added empty.
					if (sessionId != null)
					{
						launchUriBuilder.appendQueryParameter(entry.getKey(),
								sessionId);
					}
				}
				else
				{
					LogCat.w(logTag, "ignoring unknown value: " + el);
				}
			}
		}
		return launchUriBuilder.build();
	}

	/**
	 * Returns a {@link ReturnUrlProvider} of the deep link handler, which is
	 * created if needed.
	 * 
	 * @return the url provider instance
	 */
	public ReturnUrlProvider getReturnUrlProvider()
	{
		if (deepLinkHandler == null)
		{
			deepLinkHandler = new DeepLinkHandler(this, getSupportFragmentManager());
		}
		return deepLinkHandler.createReturnUrlProvider();
	}

	/**
	 * Starts a new browser interaction
	 * 
	 * @param url
	 *            the url to launch
	 * @param callbackTarget
	 *            the fragment to be called back on success
	 * @param handlerId
	 *            the id of the callback handler on the callback target
	 * @param contextData
	 *            the context data to be passed along with the browser
	 *            interaction
	 */
	public void startBrowserFlow(Uri url, Fragment callbackTarget, int handlerId,
			Parcelable contextData)
	{
		// Needs deepLinkHandler to be non-null. buildLaunchUri ensures this by calling
		// getReturnUrlProvider first.
		deepLinkHandler.registerPendingResult(url, callbackTarget, handlerId, contextData);
	}

	/**
	 * Handle a possible deeplink, update necessary callbacks which are open
	 * 
	 * @param data
	 *            the intent to handle
	 */
	public void handleDeepLinkIntent(Intent data)
	{
		// Does nothing while no deep-link handler exists, since there can then be no pending
		// results to update.
		if (deepLinkHandler != null)
		{
			deepLinkHandler.handleIntent(data);
		}
	}

	private void showInspectionDialog(BaseTicketMeta currentTicket)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String message;
		if (currentTicket != null)
		{
			// The neutral button that opens the ticket is only added when a valid ticket exists;
			// both cases get the positive close button.
			builder.setNeutralButton(R.string.dialog_ticket_inspection_in_progress_show,
					new ShowTicketClickListener(this, currentTicket.getPurchaseId()));
			message = getString(R.string.dialog_ticket_inspection_in_progress_loggedin);
		}
		else
		{
			message = getString(R.string.dialog_ticket_inspection_in_progress_loggedout);
		}
		builder.setTitle(R.string.dialog_ticket_inspection_in_progress_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_set, new DialogCloseListener(this));

		inspectionDialog = builder.create();
		inspectionDialog.show();
	}

	/**
	 * Send intent to notify user about ticket check.
	 * 
	 * @param currentTicket
	 *            the ticket opened by the notification, or <tt>null</tt>
	 */
	private void notifyInspectionInProgress(BaseTicketMeta currentTicket)
	{
		String message;
		Intent intent;
		if (currentTicket != null)
		{
			// With a ticket, tapping the notification opens the ticket screen with the purchase id
			// under "ticket". Without one, it opens this activity.
			intent = new Intent(this, TickeosTicketActivity.class);
			intent.putExtra("ticket", currentTicket.getPurchaseId());
			message = getString(R.string.dialog_ticket_inspection_in_progress_loggedin);
		}
		else
		{
			intent = new Intent(this, TickeosActivity.class);
			message = getString(R.string.dialog_ticket_inspection_in_progress_loggedout);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras. The fixed notification id makes a later notice replace the previous one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(
						getString(R.string.dialog_ticket_inspection_in_progress_title))
				.setContentText(message)
				.setContentIntent(pendingIntent).build();
		NotificationManagerCompat.from(this).notify(NOTIFICATION_ID_INSPECTION,
				notification);
	}

	/**
	 * Recreates this activity.
	 */
	@SuppressLint("NewApi")
	public void restartActivity()
	{
		// An activity started for a result finishes with a result code for its caller to act on. A
		// top-level activity is recreated in place. An embedded one finishes and starts its own
		// intent again with animations turned off.
		if (getCallingActivity() != null)
		{
			setResult(195935983);
			finish();
		}
		else if (getParent() == null)
		{
			recreate();
		}
		else
		{
			final Intent intent = getIntent();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		}
	}

	/**
	 * Registers a session change listener on the preference helper, once for
	 * all instances.
	 */
	private void registerSessionListener()
	{
		// The field is static, so one instance at a time registers. onDestroy removes the listener,
		// so a recreated instance registers its own.
		if (sessionListener == null)
		{
			sessionListener = new SessionListenerImpl(this);
			PreferenceHelper.addSessionChangedListener(sessionListener);
		}
	}

	/**
	 * Registers an auth change listener on the preference helper, once for
	 * all instances.
	 */
	private void registerAuthListener()
	{
		// Same pattern as the session listener: the static field lets only one instance register,
		// and onDestroy clears it for the next.
		if (authListener == null)
		{
			authListener = new AuthListenerImpl(this);
			PreferenceHelper.addAuthChangedListener(authListener);
		}
	}

	public ActionBarHelper getNavigationHelper()
	{
		return navigationHelper;
	}

	public ProgressController getProgressController()
	{
		return progressController;
	}

	public void setBackHandler(BackHandler backHandler)
	{
		pendingBackHandler = backHandler;
	}

	public void clearBackHandler(BackHandler backHandler)
	{
		// Clears only when the same instance is passed, so an older handler cannot remove one
		// registered after it.
		if (backHandler == pendingBackHandler)
		{
			pendingBackHandler = null;
		}
	}

	/**
	 * Returns the worker fragment.
	 * 
	 * @return the fragment
	 */
	public NavigationController getWorkerFragment()
	{
		return workerFragment;
	}

	@Override
	public void onDashboardIdle()
	{
	}

	@Override
	public void hideMessagesPanel()
	{
		// Dismisses only the fullscreen launch dialog; the launch message dialog stays open.
		if (fullscreenDialog != null && fullscreenDialog.isShowing())
		{
			fullscreenDialog.dismiss();
		}
	}

	@Override
	public void openInAppLink(String urlInfo)
	{
		// A null link shows an error toast; otherwise the link is opened in an InfoDialogFragment
		// on the back stack with the information headline.
		if (urlInfo != null)
		{
			String urlHeader = getResources().getString(
					R.string.headline_information);
			InfoDialogFragment newFragment = new InfoDialogFragment(urlInfo, urlHeader);
			getNavigationHelper().showFragment(newFragment, null, true,
					InfoDialogFragment.TAG);

		}
		else
		{
			Toast.makeText(this, "Link Uri ERROR", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openExternalLink(String urlOpenLink)
	{
		if (urlOpenLink != null)
		{
			// A VIEW intent for the URL; if no app can handle it, the ActivityNotFoundException is
			// caught and an error toast is shown.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlOpenLink));
			try
			{
				startActivity(i);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(this, "Link Uri ERROR", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "Link Uri ERROR", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onMessagesRemoved()
	{
		// Re-runs the launch message check so dialogs follow the current message set.
		showLaunchMessages();
	}

	@Override
	public void onMessagesUpdated()
	{
		showLaunchMessages();
	}
}
