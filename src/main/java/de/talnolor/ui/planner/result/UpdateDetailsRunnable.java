/*
 * Refreshes the whole details view from the owner screen's current state. This covers summary
 * visibility, loading and swipe states, header, date and info texts, the button bar, tariff hint,
 * list and buttons, the real-time message lists and the external content button. Most views are
 * optional and are skipped when their field or lookup is null, so layouts without them still work.
 * Click listeners created here keep a reference to this runnable or to the owner. Because it
 * changes views, it has to run on the UI thread.
 */
package de.talnolor.ui.planner.result;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.history.ConnectionHistory;
import de.talnolor.main.TalnolorApp;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.tariff.TariffLinkResolver;
import de.talnolor.tariff.TariffListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

class UpdateDetailsRunnable implements Runnable {
    final ConnectionDetailsScreen owner;

    UpdateDetailsRunnable(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Fetched up front but used only at the end, to fill the messages.
        de.talnolor.data.ConnectionSummary summary = owner.getConnectionSummary();

        // show summary only if required
        if (owner.requestParams != null && owner.requestParams.isSummaryRequired()) {
            // The summary is only ever made visible here, never hidden.
            owner.summaryView.setVisibility(View.VISIBLE);
        }

        if (owner.loadingIndicator != null) {
            owner.loadingIndicator.setLoading(false);
        }

        if (owner.swipeRefreshLayout != null) {
            // Uses the same condition as the refresh indicator, so the swipe gesture is enabled
            // only when the spinner would also be used.
            boolean isSwipeEnabled = AppConfig.getInstance().isSwipeRefreshEnabled() && owner.canRefresh();
            owner.swipeRefreshLayout.setEnabled(isSwipeEnabled);
        }

        // update connection info and display if available
        if ((owner.selectedSection == null || !AppConfig.getInstance().hasCompactDetailsHeader()) && owner.headerView != null) {
            owner.headerView.setConnection(owner.requestParams, owner.connection, -1, -1,
                    false, true, null, "ConnectionDetailsHeaderInfo", null);
        }

        // update date text
        if (owner.dateText != null) {
            // The date is formatted twice: NORMAL style for the visible text and DESCRIPTION style
            // for the accessibility description.
            owner.dateText.setText(de.talnolor.utils.TextFormatter.formatDate(owner.getContext(),
                    owner.connection.getDate(), true, de.talnolor.utils.TextStyle.NORMAL));
            owner.dateText.setContentDescription(
                    owner.getResources().getString(R.string.haf_descr_details_date,
                            de.talnolor.utils.TextFormatter.formatDate(owner.getContext(),
                                    owner.connection.getDate(), true, de.talnolor.utils.TextStyle.DESCRIPTION)));
        }

        // update info text
        if (owner.infoText != null) {
            owner.infoText.setText(de.talnolor.utils.TextFormatter.formatConnectionInfo(owner.getContext(),
                    owner.connection, owner.selectedSection, owner.tariffData.getFareInfo()));
            // LinkMovementMethod makes links in the formatted info text respond to taps.
            owner.infoText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // sets the state of save connection button
        if (owner.buttonBar != null) {
            owner.buttonBar.setSaveButtonState(ConnectionHistory.isSaved(owner.connection));

            ConnectionDetailsScreen.bindButtonBar(this.owner, owner.connection, owner.rootView, owner.buttonBar);

            // When push is disabled, the push button settings are left as they are.
            if (!owner.pushDisabled) {
                owner.buttonBar.setPushButtonUnavailable(false);
                // The push button switches to its per-section mode whenever section subscriptions
                // exist.
                owner.buttonBar.setPushButtonInSections(owner.sectionSubscriptions != null);
                owner.buttonBar.setPushButtonState(owner.getPushButtonState());
            }

            // Disabled when there is no connection or navigation is already active for it.
            owner.navigationAction.setEnabled(owner.connection != null && !NavigationUtils.isNavigationActive(owner.connection));
            owner.buttonBar.setNavigationAction(owner.navigationAction);
        }
        owner.updateViews();

        // Restores the progress view from the owner's flag after the other views have been
        // updated.
        if (owner.progressVisible && owner.progressView != null)
            owner.progressView.setVisibility(View.VISIBLE);

        // handle tariff hint
        View tarifflibHint = owner.rootView.findViewById(R.id.dbregio_connection_tariff_hint);
        // The hint and its button listener are handled together; when the hint is off, only the
        // hint view is hidden.
        if (owner.showTariffHint) {
            if (tarifflibHint != null) {
                tarifflibHint.setVisibility(View.VISIBLE);
            }
            Button tariffButton = this.owner.rootView.findViewById(R.id.dbregio_button_tarifflib);
            if (tariffButton != null) {
                tariffButton.setOnClickListener(new TariffTicketClickListener(this));
            }
        } else if (tarifflibHint != null) {
            tarifflibHint.setVisibility(View.GONE);
        }

        // display tariff list if available
        CustomListView tariffListView = owner.rootView.findViewById(R.id.list_overview_tariff);
        // The mode is read once and used for both the tariff list and the overview button, so OFF
        // hides both.
        MainConfig.TariffListMode tariffListMode = MainConfig.getInstance().getTariffListMode();

        if (tariffListView != null) {
            if (owner.tariffData.hasTariffList() && tariffListMode != MainConfig.TariffListMode.OFF) {
                tariffListView.setVisibility(View.VISIBLE);
                // Tariff details are shown unless the config key is set to false.
                boolean showDetails = AppConfig.getInstance().getBoolean("TARIFF_DETAILS", true);
                // A new adapter is built on each run and stored on the owner. The cast requires
                // the app context to be a TalnolorApp.
                owner.tariffAdapter = TariffListAdapter.create(((TalnolorApp) owner.talnolorContext), owner.tariffData.getTariffList(), null, showDetails, tariffListMode);
                tariffListView.setExpanded(true);
                tariffListView.setAdapter(owner.tariffAdapter);
            } else {
                tariffListView.setVisibility(View.GONE);
            }
        }

        // display tariff overview button if available
        Button tariffOverviewButton = owner.rootView.findViewById(R.id.button_show_tariff_list);
        if (tariffOverviewButton != null) {
            if (owner.tariffData.hasTariffOverview() && tariffListMode != MainConfig.TariffListMode.OFF) {
                tariffOverviewButton.setOnClickListener(new TariffOverviewClickListener(owner, "tariff-overview-pressed"));
                tariffOverviewButton.setVisibility(View.VISIBLE);
            } else {
                tariffOverviewButton.setVisibility(View.GONE);
            }
        }

        // handle buy ticket button
        if (owner.buyTicketEnabled) {
            Button buyTicketButton = owner.rootView.findViewById(R.id.button_show_buy_ticket);
            if (buyTicketButton != null) {
                buyTicketButton.setOnClickListener(new BuyTicketClickListener(owner));
                buyTicketButton.setVisibility(View.VISIBLE);
            }
        }

        // Runs before the message lists below, which read messageAdapter's count.
        ConnectionDetailsScreen.fillMessages(owner, owner.connection.getSections().getFirst(), summary.getMessageInfo());

        // display lower RT messages if necessary
        CustomListView messageListLower = owner.rootView.findViewById(R.id.rt_lower_message_list);
        if (messageListLower != null) {
            // The lower list is only shown when messages exist and is not hidden when there are
            // none, unlike the upper list.
            if (owner.messageAdapter.getCount() > 0) {
                messageListLower.setVisibility(View.VISIBLE);
            }
        }

        // configure upper RT message list
        CustomListView messageListUpper = owner.rootView.findViewById(R.id.rt_upper_message_list);
        View upperListSplitLine = owner.rootView.findViewById(R.id.rt_upper_message_list_divider);
        // The upper list and its divider are always shown or hidden together.
        if (messageListUpper != null) {
            if (owner.messageAdapter.getCount() > 0) {
                messageListUpper.setVisibility(View.VISIBLE);
                if (upperListSplitLine != null)
                    upperListSplitLine.setVisibility(View.VISIBLE);

            } else {
                messageListUpper.setVisibility(View.GONE);
                if (upperListSplitLine != null)
                    upperListSplitLine.setVisibility(View.GONE);
            }
        }

        // display external content button
        Button externalContentButton = owner.rootView.findViewById(R.id.button_external_content);
        if (externalContentButton != null) {
            final de.talnolor.data.ExternalContent externalContent = owner.tariffData.getExternalContent();
            // Shown only for non-null content whose type the resolver treats as an action;
            // otherwise the button is hidden.
            if (externalContent != null && TariffLinkResolver.isActionType(externalContent.getType())) {
                externalContentButton.setText(externalContent.getText());
                ViewUtils.setVisible(externalContentButton, true);
                externalContentButton.setOnClickListener(new ExternalContentClickListener(this, externalContent));
            } else {
                ViewUtils.setVisible(externalContentButton, false);
            }
        }
    }
}
