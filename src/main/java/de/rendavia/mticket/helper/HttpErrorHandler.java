/*
 * Turns the 409 and 410 replies that mean the server lost the cart into one fixed recovery: the
 * cart is cleared through the NavigationController, the status is shown in an error dialog, and
 * the action bar navigates home. handle reports whether it took the status, so callers handle
 * every other code themselves.
 */
package de.rendavia.mticket.helper;

import android.content.Context;

import de.rendavia.mticket.ActionBarHelper;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Handles the request errors that end the buy flow: the server no longer knows the cart (409, 410),
 * so it is dropped and the shop goes home.
 */
public class HttpErrorHandler {
    private final Context context;
    private final ActionBarHelper navigation;
    private final NavigationController worker;

    public HttpErrorHandler(Context context, ActionBarHelper navigation, NavigationController worker) {
        this.context = context;
        this.navigation = navigation;
        this.worker = worker;
    }

    /**
     * @return true if the status was handled
     */
    public boolean handle(HttpResponseStatus status) {
        // Only these two codes are handled. Any other status is left to the caller.
        if (status.getStatusCode() != 409 && status.getStatusCode() != 410) {
            return false;
        }
        // The cart is dropped before the dialog and before going home, so the home screen starts
        // without the old cart.
        worker.refreshCart();
        ErrorDialogFactory.create(context, status).show();
        navigation.navigateHome();
        return true;
    }
}
