/*
 * Turns a back press on the tariff screen into showing the screen that opened it again, or leaves
 * the press to default handling when there is none.
 */
package de.talnolor.tariff;

import de.talnolor.app.ScreenManager;
import de.talnolor.framework.ScreenNavigationHandler;
import de.talnolor.framework.TalnolorDialogFragment;

/**
 * Back from the tariff screen goes to the screen that opened it.
 */
class TariffNavigationHandler implements ScreenNavigationHandler {
    final TariffFragment fragment;
    final TalnolorDialogFragment callback;

    TariffNavigationHandler(TariffFragment fragment, TalnolorDialogFragment callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public boolean onBackPressed() {
        // Without a screen to return to, false leaves the press unhandled; otherwise the
        // fragment's activity must implement ScreenManager, or the cast below fails.
        if (callback == null) {
            return false;
        }
        ((ScreenManager) fragment.getActivity()).showScreen(callback, fragment, 0);
        return true;
    }
}
