/*
 * What screens get from the app: an Android context, the ticketing profile's id and the screen
 * navigator.
 */
package de.talnolor.app;

import android.content.Context;

/**
 * What screens need of the app: its context, the ticketing profile and the navigator.
 */
public interface AppContext {

    Context getContext();

    String getProfileId();

    ScreenManager getNavigator();
}
