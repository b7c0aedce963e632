/*
 * A bottom navigation variant whose navigation handler is built with this provider and the
 * activity, in place of the main handler.
 */
package de.talnolor.app.menu;

import android.app.Activity;

/**
 * The bottom navigation as the ticket shop shows it: created by the shop (createdByEosCall), its
 * items open the app's stacks without resetting them.
 */
public class TalnolorBottomNavigationProviderTickeos extends TalnolorBottomNavigationProvider {

    /**
     * Package-private, so code in this package, such as the handler that is given this provider,
     * can read it.
     */
    final boolean createdByEosCall;

    public TalnolorBottomNavigationProviderTickeos(boolean createdByEosCall) {
        this.createdByEosCall = createdByEosCall;
    }

    @Override
    NavigationHandler createNavigationHandler(Activity activity) {
        return new TickeosNavigationHandler(this, activity);
    }
}
