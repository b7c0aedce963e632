/*
 * Turns a menu item tag into an action. It logs two tracking events, then does one of these:
 * starts the updater activity, opens the configured ticket shop, shows the tutorial or logout
 * dialog, handles a special-cased item, or by default starts the main app activity on the
 * requested stack. The stack intent carries the result of isStackResetDisabled, and subclasses
 * override that method to change only this extra. The activity given to the constructor starts the
 * stack activity and the ticketing screens, while the Context passed with each call starts the
 * updater and builds the dialogs.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.talnolor.app.AppConfig;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.tracking.KeyValue;
import de.talnolor.tracking.TrackingManager;
import de.talnolor.tutorial.TutorialDialog;
import de.talnolor.ui.dialogs.LogoutDialog;

/**
 * A handler implementation that contains the navigation logic for the app's menu items.
 */
public class MainNavigationHandler implements NavigationHandler {

    /**
     * Action and extra keys of the intent built in showStackActivity: EXTRA_STACK holds the item
     * tag and EXTRA_DISABLE_STACK_RESET holds the isStackResetDisabled result.
     */
    public static final String ACTION_SHOW_STACK = "ACTION_SHOW_STACK";
    public static final String EXTRA_DISABLE_STACK_RESET = "EXTRA_DISABLE_STACK_RESET";
    public static final String EXTRA_STACK = "EXTRA_STACK";

    protected final Activity activity;

    public MainNavigationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean performNavigation(final Context context, String item) {
        // A null tag returns false before any tracking or navigation happens.
        if (item == null) return false;

        // Both events fire for every non-null tag, including unmapped ones, which get null names;
        // for example, "updatemanager" has neither an event name nor a page name.
        TrackingManager.trackEvent(getEventName(item));
        TrackingManager.trackEvent("menu-item-pressed", new KeyValue("type", getPageName(item)));


        // Tags prefixed "#EX#" go to handleExternalItem and never start a stack activity.
        if (isExternalActivity(item)) {
            return handleExternalItem(item);
        } else if (item.equals("updatemanager")) {
            Intent updateManagerIntent = new Intent();
            // The class is named by a string in this app's package, so it must exist at runtime;
            // NEW_TASK is needed because context need not be an Activity.
            updateManagerIntent.setClassName(context.getPackageName(), "de.talnolor.updater.MainActivity");
            updateManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(updateManagerIntent);
        } else if (item.equals("ticket_shop")) {
            // LIB is checked before EOS, so LIB wins when both are enabled; a null provider or
            // bridge skips opening. TICKETS_SHOW_SCREEN defaults to 1.
            if (TicketingManager.isEnabled(TicketingLibrary.LIB)) {
                LibTicketingProvider libTicketingProvider = TicketingManager.getProvider(LibTicketingProvider.class, activity);
                if (libTicketingProvider != null) {
                    libTicketingProvider.showScreen(AppConfig.getInstance().getInt("TICKETS_SHOW_SCREEN", 1));
                }
            } else if (TicketingManager.isEnabled(TicketingLibrary.EOS)) {
                TicketingBridge ticketingBridge = TicketingManager.getService(TicketingBridge.class);
                if (ticketingBridge != null) {
                    ticketingBridge.startPurchase(activity, AppConfig.getInstance().getInt("TICKETS_SHOW_SCREEN", 1));
                }
            }
            // Reached even when neither library is enabled; this is the only branch that returns
            // true.
            return true;
        } else if (item.equals("tutorial")) {
            TutorialDialog tutorialDialog = new TutorialDialog(context);
            tutorialDialog.show();
        } else if ("logout".equals(item)) {
            LogoutDialog dialog = new LogoutDialog(context);
            dialog.show();
        } else {
            // Items handled by handleSpecialItem stop here; any other tag, known or not, opens the
            // stack activity with that tag.
            if (!handleSpecialItem(item)) {
                showStackActivity(item);
            }
            return false;
        }
        return false;
    }

    /**
     * Starts the stack activity directly, skipping tracking, the special-item cases and external
     * handling.
     */
    public void performNavigationReset(String item) {
        showStackActivity(item);
    }

    private void showStackActivity(String item) {
        // CLEAR_TOP finishes activities above an existing instance of the target, so it comes
        // forward instead of stacking; NO_ANIMATION suppresses the transition.
        activity.startActivity(
                new Intent()
                        .setClassName(activity, "de.talnolor.main.TalnolorApp")
                        .setAction(ACTION_SHOW_STACK)
                        .putExtra(EXTRA_STACK, item)
                        .putExtra(EXTRA_DISABLE_STACK_RESET, isStackResetDisabled())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Maps tags to the page name sent with menu-item-pressed; many map to themselves or a
     * hyphenated form, and unknown tags give null.
     */
    private String getPageName(String tag) {
        if (tag == null) {
            return null;
        }
        switch (tag) {
            case "home":
                return "homescreen";
            case "connection":
                return "tripplanner";
            case "departure":
                return "stationboard";
            case "livemap":
                return "livemap";
            case "tickets":
                return "tickets";
            case "news":
                return "news";
            case "ontime":
                return "ontime";
            case "mobilitymap":
                return "mobilitymap";
            case "networkmaps":
                return "networkmaps";
            case "push":
                return "pushcenter";
            case "trainsearch":
                return "trainsearch";
            case "tutorial":
                return "tutorial";
            case "info":
                return "info";
            case "faq":
                return "faq";
            case "settings":
                return "settings";
            case "ticket_shop":
                return "ticketshop";
            case "construction":
                return "construction";
            case "events":
                return "events";
            case "privacy":
                return "privacy";
            case "dbregio_construction":
                return "dbregio-construction";
            case "dbregio_contact":
                return "dbregio-contact";
            case "dbregio_impress":
                return "dbregio-impress";
            case "dbregio_faq":
                return "dbregio-faq";
            case "dbregio_abo":
                return "dbregio-abo";
            case "dbregio_disturbances":
                return "dbregio-disturbances";
            case "dbregio_semesterticket":
                return "dbregio-semesterticket";
            default:
                return null;
        }
    }

    /**
     * Covers fewer tags than getPageName, so "events" and the "dbregio_" tags get a page name but
     * a null event name.
     */
    private String getEventName(String action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case "home":
                return "menu-home-screen";
            case "connection":
                return "menu-journey-planner";
            case "departure":
                return "menu-stationboard-planner";
            case "livemap":
                return "menu-livemap";
            case "tickets":
                return "menu-tickets";
            case "news":
                return "menu-news";
            case "ontime":
                return "menu-ontime";
            case "mobilitymap":
                return "menu-mobilitymap";
            case "networkmaps":
                return "menu-networkmaps";
            case "push":
                return "menu-push-center";
            case "trainsearch":
                return "menu-train-search";
            case "tutorial":
                return "menu-tutorial";
            case "info":
                return "menu-info";
            case "faq":
                return "menu-faq";
            case "settings":
                return "menu-settings";
            case "ticket_shop":
                return "menu-ticket-shop";
            case "construction":
                return "menu-construction";
            case "privacy":
                return "menu-privacy";
            default:
                return null;
        }
    }

    /**
     * Returns true when the tag is consumed here: "dbregio_abo" with no action, and
     * "dbregio_semesterticket" even when EOS is disabled. The category id passed to
     * onTicketingEvent defaults to -1.
     */
    private boolean handleSpecialItem(String item) {
        if (item.equals("dbregio_abo")) {
            return true;
        } else if (item.equals("dbregio_semesterticket")) {
            if (TicketingManager.isEnabled(TicketingLibrary.EOS)) {
                TicketingBridge ticketingBridge = TicketingManager.getService(TicketingBridge.class);
                if (ticketingBridge != null) {
                    ticketingBridge.onTicketingEvent(activity, false, AppConfig.getInstance().getInt("DBREGIO_SEMESTERTICKET_EOS_PRODUCT_CATEGORY_ID", -1));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Null-safe: only a tag starting with "#EX#" counts as external.
     */
    public boolean isExternalActivity(String item) {
        return item != null && item.startsWith("#EX#");
    }

    private boolean handleExternalItem(String item) {
        return false;
    }

    /**
     * Defaults to false; subclasses override this single hook to set the reset extra on stack
     * intents.
     */
    @SuppressWarnings({"RedundantIfStatement", "MethodMayBeStatic"})
    protected boolean isStackResetDisabled() {
        return false;
    }

}
