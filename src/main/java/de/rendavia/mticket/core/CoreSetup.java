/*
 * Has no instances; its init does nothing but call PreferenceHelper.load with the given context.
 */
package de.rendavia.mticket.core;

import android.content.Context;

import de.rendavia.mticket.sharedprefs.PreferenceHelper;

public final class CoreSetup {
    private CoreSetup() {
    }

    /**
     * Restores the stored session.
     */
    public static void init(Context context) {
        PreferenceHelper.load(context);
    }
}
