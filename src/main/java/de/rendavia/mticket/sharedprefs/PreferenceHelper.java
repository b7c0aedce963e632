/*
 * Keeps the customer's login state in three places: preferences, the credential repository and
 * SessionManager. login and logout update all three before notifying session listeners.
 * saveCredentials only replaces the credential and the e-mail, and notifies auth listeners
 * instead. At most one credential is stored, because each store first deletes all earlier ones.
 * The in-memory session id stays null until load or login sets it.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.PreferenceException;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.repository.auth.HttpAuthRepository;
import de.rendavia.mticket.session.SessionManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The customer's login state: auth type, e-mail, session, and the credentials that requests send.
 */
public final class PreferenceHelper {
    /**
     * Copy-on-write sets ignore duplicate registrations. Each loop walks a snapshot, so a listener
     * can remove itself while it is being notified.
     */
    private static final CopyOnWriteArraySet<OnSessionChangedListener> sessionListeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<OnAuthChangedListener> authListeners = new CopyOnWriteArraySet<>();

    private PreferenceHelper() {
    }

    /**
     * Loads the stored session into the SessionManager.
     */
    public static void load(Context context) {
        // Copies the persisted id into memory; when none is stored, the in-memory id becomes null.
        SessionManager.getInstance().setSessionId(PreferenceStore.getString(context, MobileShopPrefKey.SESSION_ID, null));
    }

    public static MobileShopAuthType getAuthType(Context context) {
        // The constant is read by name, and with nothing stored it is ANONYMOUS. A stored name
        // that matches no constant makes valueOf throw IllegalArgumentException.
        return MobileShopAuthType.valueOf(PreferenceStore.getString(context, MobileShopPrefKey.AUTH_TYPE,
                MobileShopAuthType.ANONYMOUS.name()));
    }

    public static boolean isLoggedIn(Context context) {
        return getAuthType(context) == MobileShopAuthType.AUTHORIZATION;
    }

    public static boolean hasCredentials(Context context) {
        // The repository is queried with a null URL, and any result counts as having credentials.
        return !repository(context).findByUrl(null).isEmpty();
    }

    public static String getEmail(Context context) throws PreferenceException {
        String email = PreferenceStore.getString(context, MobileShopPrefKey.EMAIL, null);
        // A missing e-mail is reported by an exception rather than by null, so callers must handle
        // the anonymous case.
        if (email == null) {
            throw new PreferenceException("no e-mail stored");
        }
        return email;
    }

    public static boolean isConfirmationDisabled(Context context) {
        return PreferenceStore.getBoolean(context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
    }

    public static void login(Context context, HttpAuthCredential credential, String sessionId) {
        // Credentials and e-mail are stored first and the in-memory session is set last, so the
        // listeners called below see the complete logged-in state.
        storeCredentials(context, credential);
        PreferenceStore.put(context, MobileShopPrefKey.AUTH_TYPE, MobileShopAuthType.AUTHORIZATION.name());
        PreferenceStore.put(context, MobileShopPrefKey.SESSION_ID, sessionId);
        SessionManager.getInstance().setSessionId(sessionId);
        for (OnSessionChangedListener l : sessionListeners) {
            l.onSessionChanged(true);
        }
    }

    public static void logout(Context context) {
        // Beyond what resetSession does, this also deletes the stored credential and e-mail. The
        // cart's change date is kept, because clearCart is false.
        repository(context).deleteAll();
        PreferenceStore.put(context, MobileShopPrefKey.AUTH_TYPE, MobileShopAuthType.ANONYMOUS.name());
        PreferenceStore.remove(context, MobileShopPrefKey.EMAIL);
        resetSession(context, false);
        for (OnSessionChangedListener l : sessionListeners) {
            l.onSessionChanged(false);
        }
    }

    /**
     * Forgets the session id; with clearCart also the cart's change date.
     */
    public static void resetSession(Context context, boolean clearCart) {
        // Both the persisted id and the in-memory id are cleared, so a later load does not bring
        // the old session back.
        PreferenceStore.remove(context, MobileShopPrefKey.SESSION_ID);
        SessionManager.getInstance().setSessionId(null);
        if (clearCart) {
            PreferenceStore.remove(context, MobileShopPrefKey.CART_LAST_CHANGE_DATE);
        }
    }

    public static void saveCredentials(Context context, HttpAuthCredential credential) {
        storeCredentials(context, credential);
        for (OnAuthChangedListener l : authListeners) {
            l.onAuthChanged();
        }
    }

    /**
     * Shared by login and saveCredentials; neither kind of notification happens here.
     */
    private static void storeCredentials(Context context, HttpAuthCredential credential) {
        HttpAuthRepository repository = repository(context);
        // deleteAll before save keeps at most one credential, bound to the active backend's server
        // URL. The credential's user name is also stored as the e-mail.
        repository.deleteAll();
        repository.save(BackendHelper.getActiveBackend().getServerUrl(), credential);
        PreferenceStore.put(context, MobileShopPrefKey.EMAIL, credential.getUsername());
    }

    private static HttpAuthRepository repository(Context context) {
        return new HttpAuthRepository(context, DatabaseProvider.getInstance(context));
    }

    public static void addSessionChangedListener(OnSessionChangedListener listener) {
        sessionListeners.add(listener);
    }

    /**
     * Same as addSessionChangedListener.
     */
    public static void registerOnSessionChangedListener(OnSessionChangedListener listener) {
        addSessionChangedListener(listener);
    }

    public static void removeSessionChangedListener(OnSessionChangedListener listener) {
        sessionListeners.remove(listener);
    }

    public static void addAuthChangedListener(OnAuthChangedListener listener) {
        authListeners.add(listener);
    }

    public static void removeAuthChangedListener(OnAuthChangedListener listener) {
        authListeners.remove(listener);
    }
}
