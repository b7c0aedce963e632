/*
 * Contract every LIB ticket shop implements, so callers can open its screens, check links and
 * start it without knowing the concrete shop.
 */
package de.talnolor.ticketing;

import android.app.Activity;

import de.talnolor.app.AppConfig;

/**
 * A ticket shop of the LIB ticketing library.
 */
public interface LibTicketingProvider {

    TicketingProviderType getType();

    void showScreen(int screen);

    boolean isValidLink(String link, AppConfig config);

    void startWithData(Object[] data);

    void openUrl(Activity activity, String url);
}
