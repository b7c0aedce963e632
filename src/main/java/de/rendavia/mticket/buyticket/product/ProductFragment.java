/*
 * A purchase screen built on the detail BuyTicketFragment; its navigating constructor passes 0 and
 * null for the other two values, so the product comes from the arguments.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.fragment.worker.NavigationController;

/**
 * The purchase screen of the product that the shop was asked to show (argument
 * de.rendavia.mticket.TickeosLibrary.PRODUCT).
 */
public class ProductFragment extends BuyTicketFragment {
    public static final String TAG = "ProductFragment";

    public ProductFragment() {
    }

    public ProductFragment(NavigationController conFragment) {
        super(conFragment, 0, null);
    }
}
