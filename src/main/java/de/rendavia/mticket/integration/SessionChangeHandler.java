/*
 * Forwards a session change to every registered user session listener, calling the login or the
 * logout method according to the flag.
 */
package de.rendavia.mticket.integration;

import de.rendavia.mticket.UserSessionListener;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

/**
 * Tells the SDK's user session listeners of a login or logout.
 */
final class SessionChangeHandler implements OnSessionChangedListener {
    @Override
    public void onSessionChanged(boolean loggedIn) {
        for (UserSessionListener listener : TickeosSdk.userSessionListeners) {
            // The flag is the same for the whole loop, so all listeners get the same call.
            if (loggedIn) {
                listener.onUserLoggedIn();
            } else {
                listener.onUserLoggedOut();
            }
        }
    }
}
