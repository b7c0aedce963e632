/*
 * Static entry point of the ticketing SDK: it sets up its subsystems once, routes bundle actions
 * to the matching screen of a TickeosActivity, starts the manifest sync, ticket sync and download
 * services with result receivers, and keeps the listener sets those receivers and tasks notify.
 * Package-visible static fields such as the backend-unavailable flag and the listener sets are
 * read and written by the other classes of this package. Methods that start services call
 * initialize first, so they work without an earlier explicit call. Resource loads are queued while
 * the resource service is working, and a shared bundle keeps intents under keys built from a
 * prefix and the backend key.
 */
package de.rendavia.mticket.integration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieSyncManager;

import de.rendavia.mticket.ActionBarHelper;
import de.rendavia.mticket.DownloadCompletionListener;
import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.MticketLog;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.TicketStateListener;
import de.rendavia.mticket.TickeosAction;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.UserSessionListener;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.productlist.BuyTicketFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.core.CoreSetup;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.passwordchange.PasswordChangeFragment;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.personaldata.PersonalDataFragment;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketTransferBody;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.persistence.cache.Cache;
import de.rendavia.mticket.persistence.resource.ResourceRepository;
import de.rendavia.mticket.request.transfer.TicketTransferRequest;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.util.ResourceUtils;
import de.tickeos.mobile.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class TickeosSdk {
    /**
     * Log tag shared by the callbacks of this package.
     */
    static final String LOG_TAG = "TickeosSdk";

    public static boolean enabled = false;
    /**
     * Set to true by SyncResultReceiver once a product sync reports success.
     */
    static boolean productSyncDone = false;
    /**
     * Set to true by syncManifest when the service does not start and by SyncResultReceiver on
     * unavailable or backend-off results; read through isBackendUnavailable.
     */
    static boolean backendUnavailable = false;
    private static boolean locked = false;
    /**
     * Guards initialize; it is set only after the main setup steps, so an exception before that
     * point leaves it false and a later call runs the setup again.
     */
    private static boolean initialized = false;
    /**
     * Created in initialize; getCache returns null before that.
     */
    private static Cache cache;
    /**
     * Copy-on-write sets iterate over a snapshot, so listeners can add or remove themselves while
     * being notified, and adding the same listener twice keeps one entry.
     */
    static CopyOnWriteArraySet<UserSessionListener> userSessionListeners = new CopyOnWriteArraySet<>();
    static CopyOnWriteArraySet<TicketStateListener> ticketStateListeners = new CopyOnWriteArraySet<>();
    static CopyOnWriteArraySet<SyncListener> productSyncListeners = new CopyOnWriteArraySet<>();
    static CopyOnWriteArraySet<DownloadCompletionListener> backendListeners = new CopyOnWriteArraySet<>();
    private static CopyOnWriteArraySet<TicketMetaListener> purchaseListeners = new CopyOnWriteArraySet<>();
    /**
     * Holds TicketDownloadListener instances, which TicketMetaDownloadTask calls during a ticket
     * transfer.
     */
    static CopyOnWriteArraySet<TicketDownloadListener> ticketMetaListeners = new CopyOnWriteArraySet<>();
    /**
     * Holds PurchaseListener instances, which TicketMetaDownloadTask tells when a transfer has
     * completed.
     */
    static CopyOnWriteArraySet<PurchaseListener> downloadListeners = new CopyOnWriteArraySet<>();
    /**
     * Resource requests queued by loadResourceAsync while the resource service is working;
     * removePendingCallbacks drops entries by sender.
     */
    static ArrayList<PendingCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Values here are read back as intents by getIntentByKey and added through mergeSharedBundle.
     */
    private static final Bundle sharedArguments = new Bundle();
    /**
     * Registered with PreferenceHelper in initialize.
     */
    private static OnSessionChangedListener sessionChangedListener = new SessionChangeHandler();

    /**
     * Initializes the SDK once; further calls do nothing.
     *
     * @param context any Context, its application context is used
     */
    public static void initialize(final Context context) {
        if (initialized) {
            return;
        }
        // Every subsystem below receives the application context rather than the caller's context;
        // a null context fails here with a NullPointerException.
        final Context appContext = context.getApplicationContext();

        // loads the AsyncTask class early
        try {
            // A missing class is ignored and setup continues either way.
            Class.forName("android.os.AsyncTask");
        } catch (final ClassNotFoundException ignore) {

        }

        CookieSyncManager.createInstance(appContext);
        Tracker.init(appContext);

        PreferenceHelper.registerOnSessionChangedListener(sessionChangedListener);

        BackendHelper.init(appContext);

        CoreSetup.init(appContext);

        // Listens for ResourceService finished and file-loaded broadcasts, which
        // LocalBroadcastManager delivers only within this app.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ResourceService.ACTION_FINISHED);
        filter.addAction(ResourceService.ACTION_FILE_LOADED);
        broadcastManager.registerReceiver(new ResourceBroadcastReceiver(), filter);

        cache = new Cache(appContext, DatabaseProvider.getInstance(appContext));

        // Set before the widget provider and logout listener are added, so an exception in those
        // two steps still leaves the SDK marked initialized and a later call skips them.
        initialized = true;

        BaseAppWidgetProvider.init(appContext);
        // Because of the guard, only one logout listener is added per process.
        addUserSessionListener(new LogoutSessionListener(appContext));
    }

    /**
     * Forwards the bundle's action if the given activity is a TickeosActivity, otherwise starts one.
     *
     * @param activity the calling activity
     * @param bundle   the bundle with the arguments
     * @return the request code used to start the activity or 0
     */
    public static int openFromActivity(final Activity activity, final Bundle bundle) {
        // Stays 0 when the action is forwarded inside an existing TickeosActivity, since no
        // activity is started then.
        int requestCode = 0;

        // The caller's bundle is modified: its origin entry is overwritten before use.
        bundle.putString("origin", "timetable");
        if (activity instanceof TickeosActivity) {
            forwardAction((TickeosActivity) activity, bundle, false);
        } else {
            // This request code comes back in the caller's onActivityResult; the bundle travels as
            // the DATA extra.
            requestCode = 8425;
            final Intent intent = new Intent(activity, TickeosActivity.class);
            intent.putExtra("de.rendavia.mticket.TickeosLibrary.DATA", bundle);
            activity.startActivityForResult(intent, requestCode);
        }

        return requestCode;
    }

    /**
     * Shows the screens for the actions of the bundle in the given activity.
     *
     * @param activity the activity to forward to
     * @param bundle   the bundle with the arguments
     * @param onResume whether the tab enter action is handled as well
     */
    public static void forwardAction(final TickeosActivity activity, final Bundle bundle, boolean onResume) {
        // A bundle without an ACTION entry gives null, and then only the tab-enter step below can
        // show a screen.
        final TickeosAction action = (TickeosAction) bundle.getSerializable("de.rendavia.mticket.TickeosLibrary.ACTION");

        BackendHelper.getActiveBackend();

        // On resume, a missing tab-enter action or ENTER_TAB means the default tab, the ticket
        // list, after Backend.onEnterDefaultTab runs. The tab screen is skipped when it equals the
        // action, so action SHOW_TICKET_LIST_SCREEN shows the list once, while SHOW_INFO_SCREEN
        // shows the list and then the info screen.
        if (onResume) {
            TickeosAction tabEnterAction = (TickeosAction) bundle.getSerializable("de.rendavia.mticket.TickeosLibrary.TAB_ENTER_ACTION");
            if (tabEnterAction == null || tabEnterAction == TickeosAction.ENTER_TAB) {
                Backend.onEnterDefaultTab();
                tabEnterAction = TickeosAction.SHOW_TICKET_LIST_SCREEN;
            }
            if (tabEnterAction != action) {
                forwardToFragment(activity, bundle, tabEnterAction);
            }
        }

        if (action != null) {
            forwardToFragment(activity, bundle, action);
        }
    }

    /**
     * Resets the activity's navigation and then shows the fragment for one action by handing it
     * and the bundle to showFragment; unknown actions log an error and fall back to the ticket
     * list.
     */
    private static void forwardToFragment(final TickeosActivity activity, final Bundle bundle, final TickeosAction action) {
        final ActionBarHelper navigationHelper = activity.getNavigationHelper();
        navigationHelper.resetNavigation();
        // Never reached with null: forwardAction replaces a null tab action and checks action
        // before calling, so the switch cannot throw on null.
        switch (action) {
            case SHOW_PRODUCT_SCREEN:
                bundle.getParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT");
                BackendHelper.getActiveBackend();
                // Fragments that need the activity's worker fragment receive it in their
                // constructor.
                navigationHelper.showFragment(new ProductFragment(activity.getWorkerFragment()), bundle,
                        ProductFragment.TAG);
                return;
            case SHOW_INFO_SCREEN:
                navigationHelper.showFragment(new InfoOptionFragment(), bundle, InfoOptionFragment.TAG);
                return;
            case SHOW_LOGIN_SCREEN:
                navigationHelper.showFragment(new LoginFragment(activity.getWorkerFragment()), bundle,
                        LoginFragment.TAG);
                return;
            case SHOW_PERSONAL_DATA_SCREEN:
                navigationHelper.showFragment(new PersonalDataFragment(), bundle, PersonalDataFragment.TAG);
                return;
            case SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN:
                navigationHelper.showFragment(new PasswordChangeFragment(), bundle, PasswordChangeFragment.TAG);
                return;
            case SHOW_PRODCUT_LIST_SCREEN:
                BackendHelper.getActiveBackend();
                BackendHelper.getActiveBackend();
                // The backend hook runs before the product list fragment is shown.
                Backend.onShowProductList();
                navigationHelper.showFragment(new BuyTicketFragment(activity.getWorkerFragment()), bundle,
                        BuyTicketFragment.TAG);
                return;
            case SHOW_TICKET_LIST_SCREEN:
                navigationHelper.showFragment(new TicketListFragment(), bundle, TicketListFragment.TAG);
                return;
            case SHOW_REQUEST_RECEIPT:
                // The tag here is the class's simple name rather than a TAG constant.
                navigationHelper.showFragment(new ReceiptFragment(), bundle, ReceiptFragment.class.getSimpleName());
                return;
            case SHOW_DASHBOARD:
                navigationHelper.showFragment(new DashboardFragment(activity.getWorkerFragment()), bundle,
                        DashboardFragment.TAG);
                return;
            // Reached for any action with no case here, such as ENTER_TAB.
            default:
                LogCat.e(MticketLog.TAG, "forwardToFragment: unknown action: " + action);
                navigationHelper.showFragment(new TicketListFragment(), bundle, TicketListFragment.TAG);
                return;
        }
    }

    public static Cache getCache() {
        return cache;
    }

    /**
     * True once a sync reported the backend unavailable or switched off, or a manifest sync failed
     * to start.
     */
    public static boolean isBackendUnavailable() {
        return backendUnavailable;
    }

    /**
     * Calls initialize first, then starts the download service for the given purchase ids and
     * returns what the service's start reports.
     */
    public static boolean downloadTickets(final Context context, final ArrayList<String> purchaseIds) {
        TickeosSdk.initialize(context);

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread; results are delivered there.
        Handler handler = new Handler();
        return TicketDownloadService.start(context, new TicketDownloadResultReceiver(handler), purchaseIds);
    }

    public static boolean syncManifest(final Context context, final boolean silent, final boolean force) {
        TickeosSdk.initialize(context);
        // The locale string of the current resources is sent along, and the silent flag decides
        // whether SyncResultReceiver may show an error dialog.
        boolean result = ManifestSyncService.start(context, new SyncResultReceiver(new Handler(), context, silent), force,
                ResourceUtils.getLocale(context.getResources()).toString());
        // When the service does not start, the backend is flagged unavailable and backend
        // listeners get onManifestSyncNotStarted instead of a result code.
        if (!result) {
            backendUnavailable = true;
            for (DownloadCompletionListener backendListener : backendListeners) {
                backendListener.onManifestSyncNotStarted();
            }
        }

        return result;
    }

    /**
     * Null is rejected with false, and a listener already in the set also gives false since the
     * set keeps one copy; every add method below follows the same rule.
     */
    public static boolean addTicketMetaListener(final TicketDownloadListener ticketMetaListener) {
        return ticketMetaListener != null && ticketMetaListeners.add(ticketMetaListener);
    }

    public static boolean removeTicketMetaListener(final TicketDownloadListener ticketMetaListener) {
        return ticketMetaListeners.remove(ticketMetaListener);
    }

    public static boolean addDownloadListener(final PurchaseListener downloadListener) {
        return downloadListener != null && downloadListeners.add(downloadListener);
    }

    public static boolean removeDownloadListener(final PurchaseListener downloadListener) {
        return downloadListeners.remove(downloadListener);
    }

    public static boolean addUserSessionListener(final UserSessionListener userSessionListener) {
        return userSessionListener != null && userSessionListeners.add(userSessionListener);
    }

    public static boolean removeUserSessionListener(final UserSessionListener userSessionListener) {
        return userSessionListeners.remove(userSessionListener);
    }

    public static boolean addProductSyncListener(final SyncListener productSyncListener) {
        return productSyncListener != null && productSyncListeners.add(productSyncListener);
    }

    public static boolean removeProductSyncListener(final SyncListener productSyncListener) {
        return productSyncListeners.remove(productSyncListener);
    }

    public static boolean addBackendListener(final DownloadCompletionListener backendListener) {
        return backendListener != null && backendListeners.add(backendListener);
    }

    public static boolean removeBackendListener(final DownloadCompletionListener backendListener) {
        return backendListeners.remove(backendListener);
    }

    public static boolean addPurchaseListener(final TicketMetaListener purchaseListener) {
        return purchaseListener != null && purchaseListeners.add(purchaseListener);
    }

    public static boolean removePurchaseListener(final TicketMetaListener purchaseListener) {
        return purchaseListeners.remove(purchaseListener);
    }

    public static boolean addTicketStateListener(final TicketStateListener ticketStateListener) {
        return ticketStateListener != null && ticketStateListeners.add(ticketStateListener);
    }

    public static boolean removeTicketStateListener(final TicketStateListener ticketStateListener) {
        return ticketStateListeners.remove(ticketStateListener);
    }

    /**
     * These overloads pick the set by the argument's static type: TicketMetaListener goes to the
     * purchase listeners, TicketDownloadListener to the ticket meta listeners, PurchaseListener to
     * the download listeners.
     */
    public static boolean addListener(final TicketMetaListener listener) {
        return addPurchaseListener(listener);
    }

    public static boolean addListener(final TicketDownloadListener listener) {
        return addTicketMetaListener(listener);
    }

    public static boolean addListener(final PurchaseListener listener) {
        return addDownloadListener(listener);
    }

    public static boolean addListener(final SyncListener listener) {
        return addProductSyncListener(listener);
    }

    public static boolean addListener(final DownloadCompletionListener listener) {
        return addBackendListener(listener);
    }

    /**
     * Removal follows the same type mapping as the addListener overloads.
     */
    public static boolean removeListener(final TicketMetaListener listener) {
        return removePurchaseListener(listener);
    }

    public static boolean removeListener(final TicketDownloadListener listener) {
        return removeTicketMetaListener(listener);
    }

    public static boolean removeListener(final PurchaseListener listener) {
        return removeDownloadListener(listener);
    }

    public static boolean removeListener(final SyncListener listener) {
        return removeProductSyncListener(listener);
    }

    public static boolean removeListener(final DownloadCompletionListener listener) {
        return removeBackendListener(listener);
    }

    public static void refreshMessages() {
        InlineDashboardManager.refreshMessages();
    }

    /**
     * Notifies every TicketMetaListener in the purchase set; the snapshot iteration lets a
     * listener unregister itself inside its callback.
     */
    public static void notifyPurchaseFinished() {
        for (final TicketMetaListener listener : purchaseListeners) {
            listener.onPurchaseFinished();
        }
    }

    public static void notifyPurchaseInterrupted() {
        for (final TicketMetaListener listener : purchaseListeners) {
            listener.onPurchaseInterrupted();
        }
    }

    /**
     * Initializes first; isSilent and preferEfficiency go to TicketSyncResultReceiver, forceUpload
     * to the service.
     */
    public static boolean syncTickets(final Context context, final boolean isSilent, final boolean preferEfficiency, final boolean forceUpload) {
        TickeosSdk.initialize(context);

        return TicketSyncService.start(context, new TicketSyncResultReceiver(new Handler(), context, isSilent, preferEfficiency), forceUpload);
    }

    /**
     * Starts a silent ticket sync if the ticket sync service finds one due.
     */
    public static boolean syncTicketsIfRequired(final Context context) {
        // Short-circuits: when no sync is due nothing starts and false is returned; a due sync
        // runs silently, prefers efficiency and does not force an upload.
        return TicketSyncService.isSyncRequired(context) && syncTickets(context, true, true, false);
    }

    /**
     * Same as downloadTickets, but uses the service's start overload that takes no id list.
     */
    public static boolean downloadAllTickets(final Context context) {
        TickeosSdk.initialize(context);

        final Handler handler = new Handler();
        return TicketDownloadService.start(context, new TicketDownloadResultReceiver(handler));
    }

    /**
     * Transfers one ticket: a progress dialog blocks the screen, a request with the ticket's
     * purchase id is sent, and the callbacks or the task's result close the dialog. The context is
     * used to show dialogs, and they are only dismissed when it is an Activity that is not
     * finishing.
     */
    public static void transferTicket(final Context context, final BaseTicketMeta ticketMeta) {

        // Indeterminate and not cancelable, so the user cannot close it with the back key; only
        // the callbacks or the task dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(context,
                context.getString(R.string.tickeos_dialog_transfer_ticket_running_title),
                context.getString(R.string.tickeos_dialog_transfer_ticket_running_message),
                true,
                false);

        final TicketTransferBody transferBody = new TicketTransferBody();
        // Only one purchase id is sent, the one of the given ticket meta.
        transferBody.addPurchaseId(ticketMeta.getPurchaseId());

        final TicketTransferRequest request = TicketTransferRequest.create(context, transferBody);
        // Both callbacks and the task share the same dialog, so whichever path ends the request
        // can dismiss it.
        final AuthFailureCallback authFailureCallback = new AuthFailureCallback(context, dialog);
        final ErrorCallback errorCallback = new ErrorCallback(context, dialog);
        new TicketMetaDownloadTask(context, authFailureCallback, errorCallback, context, ticketMeta, dialog).execute(request);
    }

    /**
     * Loads a resource by key and passes it to the callback. While the {@link ResourceService} is working,
     * the call is queued; otherwise the callback is called right away.
     *
     * @param context  a Context
     * @param sender   an object used to identify this call in a queue, must not be null
     * @param key      the key of the resource
     * @param callback the callback called when the resource is available, must not be null
     */
    public static void loadResourceAsync(final Context context, final Object sender,
                                         @NonNull final String key, @NonNull final ResourceCallback callback) {
        // The annotations do not stop a null at runtime, so sender and key are checked here; a
        // null callback fails only when it is called.
        if (sender == null) {
            throw new NullPointerException("sender == null");
        }
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        // While the service is working the request is queued with its sender; otherwise the
        // resource is opened now and the callback runs synchronously on the calling thread.
        if (ResourceService.isWorking()) {
            pendingCallbacks.add(new PendingResourceCallback(key, sender, callback));
        } else {
            callback.onResourceAvailable(openResource(context, key));
        }
    }

    /**
     * Open a resource by key. Before this can be used, it probably has to be downloaded. If the
     * resource is not available, call {@link #loadResourceAsync(Context, Object, String, ResourceCallback)}.
     *
     * @param context a Context
     * @param key     the key of the resource, must not be null
     * @return a Stream to read the resource from
     */
    public static InputStream openResource(final Context context, final String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        // A new repository is built on each call with the active backend's key, so the result
        // depends on which backend is active at call time.
        return new ResourceRepository(context, DatabaseProvider.getInstance(context), BackendHelper.getActiveBackend().getKey()).open(key);
    }

    /**
     * Remove the callbacks in pendingCallbacks list with sender object. Useful for when a callback
     * should not be called anymore.
     *
     * @param sender the sender used in {@link #loadResourceAsync(Context, Object, String, ResourceCallback)}, must not be null
     */
    public static void removePendingCallbacks(final Object sender) {
        if (sender == null) {
            throw new NullPointerException("sender == null");
        }
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited; for example, with senders A, B, A, removing A deletes index 2, then index 0,
        // and leaves B.
        for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
            final PendingCallback entry = pendingCallbacks.get(i);
            // Matching uses sender.equals, so an equal but distinct sender object also removes the
            // entries.
            if (sender.equals(entry.getSender())) {
                pendingCallbacks.remove(i);
            }
        }
    }

    /**
     * Checks the backend key; the feature itself is disabled.
     *
     * @param backendKey the key of the backend
     * @throws SecurityException always, once the backend exists
     */
    public static void disabledBackendFeature(final String backendKey) {
        // Null and unknown keys give IllegalArgumentException; only a known backend reaches the
        // SecurityException.
        if (backendKey == null) {
            throw new IllegalArgumentException("backendKey == null");
        }

        final Backend backend = BackendHelper.getBackend(backendKey);
        if (backend == null) {
            throw new IllegalArgumentException("Backend " + backendKey + " does not exist");
        }

        BackendHelper.getBackend(backendKey);
        Backend.disableFeature();
        throw new SecurityException("Feature is disabled");
    }

    /**
     * Returns the journey planner intent stored for the active backend.
     *
     * @return the stored intent or null
     */
    public static Intent getJourneyPlannerIntent() {
        // The key is the prefix plus the backend key, e.g. backend "x" gives
        // "de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER.x".
        return getIntentByKey("de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER." + BackendHelper.getActiveBackend().getKey());
    }

    /**
     * Returns the product list intent stored for the active backend.
     *
     * @return the stored intent or null
     */
    public static Intent getProductListIntent() {
        // Same key scheme as getJourneyPlannerIntent, with the PRODUCTLIST prefix.
        return getIntentByKey("de.rendavia.mticket.TickeosLibrary.PRODUCTLIST." + BackendHelper.getActiveBackend().getKey());
    }

    public static Intent getIntentByKey(final String intentKey) {
        // Returns null when no value is stored under the key.
        return sharedArguments.getParcelable(intentKey);
    }

    public static Bundle getSharedBundle() {
        // Returns the shared bundle itself, so a caller's changes affect all later lookups.
        return sharedArguments;
    }

    public static void mergeSharedBundle(final Bundle bundle) {
        // Entries already present win: with shared {a} and incoming {a, b}, only b is copied.
        // Every value is read and stored as a Parcelable.
        for (final String key : bundle.keySet()) {
            if (!sharedArguments.containsKey(key)) {
                sharedArguments.putParcelable(key, bundle.getParcelable(key));
            }
        }
    }

    /**
     * Checks both arguments and that the backend exists, then throws SecurityException after
     * Backend.selectBackend, so no call returns normally.
     */
    public static void selectBackend(final Context context, final String backendKey) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (backendKey == null) {
            throw new IllegalArgumentException("backendKey == null");
        }

        // The tracker is initialized before the existence check, so it runs even when the key is
        // unknown.
        Tracker.init(context.getApplicationContext());
        if (BackendHelper.getBackend(backendKey) == null) {
            throw new IllegalArgumentException("backend " + backendKey + " not found");
        }

        Backend.selectBackend();
        throw new SecurityException("Feature is disabled");
    }
}
