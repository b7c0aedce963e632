/*
 * Navigation handler whose stack intents always mark stack reset as disabled.
 */
package de.talnolor.app.menu;

import android.app.Activity;

class NoStackResetNavigationHandler extends MainNavigationHandler {
    public NoStackResetNavigationHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isStackResetDisabled() {
        return true;
    }
}
