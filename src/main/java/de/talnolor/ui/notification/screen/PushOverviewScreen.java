/*
 * Builds the list of push subscriptions from PushSubscriptions and rebuilds it whenever an
 * UPDATE_UI local broadcast arrives, as long as the view exists. Each row's text opens its
 * connection through a new search. Each row's button asks PushSubscriptions to unsubscribe, and
 * the row goes when the next broadcast refills the list.
 */
package de.talnolor.ui.notification.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.notification.PushSubscriptions;
import de.talnolor.ui.planner.result.ConnectionDetailsScreen;
import de.talnolor.utils.TextFormatter;

/**
 * The push subscriptions: each subscribed connection, which opens its details, with a button to
 * delete it. The list follows the changes of the subscriptions.
 */
public class PushOverviewScreen extends TalnolorDialogFragment {
    private LinearLayout list;
    /**
     * One receiver instance for the screen's whole life, so the unregister call removes exactly
     * what onCreateView registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fill();
        }
    };

    public PushOverviewScreen(AppContext context, TalnolorDialogFragment parent) {
        super(context);
        setTitle(context.getContext().getString(R.string.haf_title_push_subscriptions_screen));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Registered with each new view and unregistered in onDestroyView, so a view built again
        // never leaves two receivers behind.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(PushSubscriptions.UPDATE_UI));
        fill();
        return list;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void fill() {
        // Clearing first makes fill safe to call again: each call rebuilds every row from the
        // current subscriptions.
        list.removeAllViews();
        Context context = getContext();
        for (final PushSubscriptions.Subscription subscription : PushSubscriptions.getSubscriptions(context)) {
            LinearLayout row = new LinearLayout(context);
            TextView text = new TextView(context);
            // The placeholders, in order: departure date, departure time, start, destination.
            text.setText(context.getString(R.string.haf_push_subscription, TextFormatter.formatDate(context, subscription.getDeparture()),
                    TextFormatter.formatTime(context, subscription.getDeparture()), subscription.getFrom(), subscription.getTo()));
            text.setOnClickListener(view -> showConnection(subscription));
            // Width 0 with weight 1 lets the text take the space the delete button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button delete = new Button(context);
            delete.setText(R.string.haf_push_delete);
            // The delete does not touch the list itself; the row stays until fill runs again.
            delete.setOnClickListener(view -> PushSubscriptions.unsubscribe(context, subscription.getId()));
            row.addView(delete);
            list.addView(row);
        }
        // Counted after the loop, so the empty note shows only when no subscription produced a
        // row.
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(context);
            empty.setText(R.string.haf_text_push_no_abos);
            list.addView(empty);
        }
    }

    /**
     * The details of a subscribed connection, found again by a search at its departure.
     */
    private void showConnection(PushSubscriptions.Subscription subscription) {
        ConnectionRequestParams request = new ConnectionRequestParams();
        request.setFrom(subscription.getFrom());
        request.setTo(subscription.getTo());
        request.setDate(subscription.getDeparture());
        request.setSummaryRequired(true);
        // The request carries only start, destination and departure time, so the details come from
        // a new search; 7 is passed to showScreen unchanged.
        talnolorContext.getNavigator().showScreen(new ConnectionDetailsScreen(talnolorContext, request), this, 7);
    }
}
