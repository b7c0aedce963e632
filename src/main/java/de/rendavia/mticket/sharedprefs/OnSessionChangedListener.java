/*
 * Callback for PreferenceHelper's login and logout, run on the caller's thread after the new state
 * is stored.
 */
package de.rendavia.mticket.sharedprefs;

public interface OnSessionChangedListener {
    /**
     * Called after a login (true) or a logout (false).
     */
    void onSessionChanged(boolean loggedIn);
}
