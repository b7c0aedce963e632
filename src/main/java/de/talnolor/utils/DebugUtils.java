/*
 * Reads the DEBUG flag from the app configuration, which is false when the setting is absent.
 */
package de.talnolor.utils;

import de.talnolor.app.AppConfig;

public class DebugUtils {

    /**
     * True when the setting DEBUG is on.
     */
    public static boolean isDebug() {
        return AppConfig.getInstance().getBoolean("DEBUG", false);
    }
}
