package de.rendavia.mticket.buyticket.checkout;

import de.rendavia.mticket.buyticket.summary.BuyTicketResultFragment;

/**
 * The checkout screen: the cart summary.
 */
public class CheckoutFragment extends BuyTicketResultFragment {
}
