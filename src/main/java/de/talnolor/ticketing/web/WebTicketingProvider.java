/*
 * Opens the web shop in a browser through ACTION_VIEW intents. The start page is read from
 * AppConfig on each call, and a link counts as the shop's only if it begins with that page.
 */
package de.talnolor.ticketing.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.talnolor.app.AppConfig;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketingProviderType;

/**
 * The LIB ticketing library's web ticket shop, whose pages open in the browser. Its start page is
 * the setting WEB_SHOP_URL; the links into the shop begin with it.
 */
public class WebTicketingProvider implements LibTicketingProvider {
    private final Context context;

    public WebTicketingProvider(Context context) {
        // Keeps the application context, so the provider holds on to no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public TicketingProviderType getType() {
        return TicketingProviderType.WEB;
    }

    /**
     * Opens the shop's start page at the screen of the code.
     */
    @Override
    public void showScreen(int screen) {
        // Example: screen 3 opens the start page with the query parameter screen=3 added.
        open(Uri.parse(shopUrl(AppConfig.getInstance())).buildUpon()
                .appendQueryParameter("screen", String.valueOf(screen)).build());
    }

    @Override
    public boolean isValidLink(String link, AppConfig config) {
        // A plain prefix test: the start page itself and anything that continues it pass, and null
        // fails.
        return link != null && link.startsWith(shopUrl(config));
    }

    /**
     * Opens the first link of the data (a tariff's ticket link, its web URL) that leads into the
     * shop, else the shop's start page.
     */
    @Override
    public void startWithData(Object[] data) {
        // Non-String entries are skipped; with no valid link, an empty array included, the start
        // page opens.
        for (Object link : data) {
            if (link instanceof String && isValidLink((String) link, AppConfig.getInstance())) {
                open(Uri.parse((String) link));
                return;
            }
        }
        open(Uri.parse(shopUrl(AppConfig.getInstance())));
    }

    @Override
    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void open(Uri page) {
        // The application context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start the browser from it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static String shopUrl(AppConfig config) {
        return config.getString("WEB_SHOP_URL", null);
    }
}
