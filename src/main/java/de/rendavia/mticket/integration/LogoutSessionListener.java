/*
 * Clears local session data when the user logs out; TickeosSdk.initialize registers one instance
 * with the application context, and a login needs no action.
 */
package de.rendavia.mticket.integration;

import android.content.Context;

import de.rendavia.mticket.UserSessionListener;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefStore;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;

final class LogoutSessionListener implements UserSessionListener {
    private final Context context;

    LogoutSessionListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onUserLoggedIn() {

    }

    @Override
    public final void onUserLoggedOut() {
        PreferenceHelper.resetSession(context, true);
        // The purchase-confirmation checkbox is stored as unchecked, so its state does not carry
        // over into the next session.
        PrefStore.put(context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
    }
}
