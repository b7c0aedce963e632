/*
 * Navigation handler that disables stack reset while the provider's createdByEosCall flag is set;
 * the flag is read on each navigation, not captured at construction.
 */
package de.talnolor.app.menu;

import android.app.Activity;

class TickeosNavigationHandler extends MainNavigationHandler {

    final TalnolorBottomNavigationProviderTickeos tickeos;

    TickeosNavigationHandler(TalnolorBottomNavigationProviderTickeos tickeos, Activity activity) {
        super(activity);
        this.tickeos = tickeos;
    }

    @Override
    protected boolean isStackResetDisabled() {
        return tickeos.createdByEosCall || super.isStackResetDisabled();
    }
}
