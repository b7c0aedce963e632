/*
 * Click handler for the summary's navigation button: it sends the action string chosen in
 * setupNavigation to the tracker, then lets the fragment validate the form and start the purchase.
 */
package de.rendavia.mticket.buyticket.summary;

import android.view.View;

import de.rendavia.mticket.tracking.Tracker;

final class NavigationClickListener implements View.OnClickListener {

    final BuyTicketResultFragment fragment;
    final String buttonAction;

    NavigationClickListener(BuyTicketResultFragment fragment, String buttonAction) {
        this.fragment = fragment;
        this.buttonAction = buttonAction;
    }

    @Override
    public final void onClick(View view) {
        Tracker.getInstance().track(buttonAction);
        fragment.onNavigationButtonClicked();
    }
}
