/*
 * Callbacks from a purchase's confirmation and progress dialogs to the screen, covering
 * confirmation, cancellation, closing, failure and an unanswered purchase.
 */
package de.rendavia.ticketkauf.purchase;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * The screen that a purchase (its confirmation and progress dialogs) reports to.
 */
public interface PurchaseDialogListener {
    /** The customer confirmed: buy. */
    void executePurchase();

    /** The customer did not confirm. */
    void onCancelled();

    /** The progress dialog closed. */
    void onDismissed();

    /** The purchase failed: the screen may buy again. */
    void resetPurchaseDialog();

    /**
     * Shows the failure that the given response status describes.
     */
    void showPurchaseError(HttpResponseStatus status);

    /** No answer came, so the purchase may or may not have happened: the cart was dropped. */
    void onCartCleared();
}
