/*
 * Callback for PreferenceHelper.saveCredentials, run on the thread that saved the credentials.
 */
package de.rendavia.mticket.sharedprefs;

public interface OnAuthChangedListener {
    /**
     * Called after new credentials were saved.
     */
    void onAuthChanged();
}
