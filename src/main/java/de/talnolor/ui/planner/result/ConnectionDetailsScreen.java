/*
 * Fragment that runs a connection search for its request and shows one found connection at a time,
 * with its sections, service messages, tariff, weather and actions. onCreateView inflates and
 * wires the layout, then either redraws a connection it already holds or starts the first search.
 * The search callback then calls setConnection, which derives the tariff and push state,
 * re-registers the push listener, redraws through UpdateDetailsRunnable while a view exists, and
 * starts a weather fetch for the arrival. step moves through the search's result list and asks for
 * more at either end. Navigation events and refreshes may arrive off the UI thread and are moved
 * onto it before they touch views.
 */
package de.talnolor.ui.planner.result;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppContext;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Message;
import de.talnolor.data.Section;
import de.talnolor.data.TariffAction;
import de.talnolor.data.history.ConnectionHistory;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.data.request.connection.ConnectionSearch;
import de.talnolor.data.request.connection.ScrollDirection;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.event.NavigationEvent;
import de.talnolor.notification.PushSubscriptions;
import de.talnolor.tariff.TariffLinkResolver;
import de.talnolor.trainsearch.JourneyDetailsScreen;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.ConnectionButtonBar;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.LoadingView;
import de.talnolor.utils.ThreadUtils;
import de.talnolor.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The details of the connections that a request finds: one at a time, with earlier and later
 * ones, its sections and messages, tariff, weather at the destination, and its actions (save,
 * calendar, map, push, navigation). The search starts when the screen is first shown.
 */
public class ConnectionDetailsScreen extends TalnolorDialogFragment implements NavigationUtils.Listener {
    final AppContext talnolorContext;
    final ConnectionRequestParams requestParams;
    final ConnectionSearch search;
    /**
     * This is read once per screen, with true as the fallback passed in, so pushDisabled is false
     * unless the setting reads false.
     */
    final boolean pushDisabled = !AppConfig.getInstance().getBoolean("PUSH_ENABLED", true);
    private final SearchCallback searchCallback = new SearchCallback(this);
    private final NotificationListener notificationListener = new NotificationListener(this);
    /**
     * The connection on show. It is null until the first search result arrives, and canRefresh,
     * step and the click handlers depend on it.
     */
    Connection connection;
    Section selectedSection;
    String pendingJourneySelection;
    /**
     * Rebuilt for every connection in setConnection; the buy ticket listener reads its quick
     * action.
     */
    DetailsTariffData tariffData;
    boolean showTariffHint;
    boolean buyTicketEnabled;
    List<PushSubscriptions.Subscription> sectionSubscriptions;
    BasicMapScreen.Layer mapLayer;
    /**
     * Holds the last refreshing state requested; it is set at once, before the matching UI update
     * runs.
     */
    boolean progressVisible;
    CustomListAdapter tariffAdapter;
    MessageAdapter messageAdapter;
    DetailsAdapter detailsAdapter;

    /**
     * Set in onCreateView and cleared in onDestroyView. The other view fields are not cleared, so
     * callbacks that run later check this field before touching views.
     */
    View rootView;
    View contentView;
    View summaryView;
    View progressView;
    TextView statusText;
    TextView dateText;
    TextView infoText;
    TextView temperatureView;
    TextView humidityView;
    TextView windSpeedView;
    TextView cloudinessView;
    TextView fogView;
    LoadingView loadingIndicator;
    SwipeRefreshLayout swipeRefreshLayout;
    ConnectionView headerView;
    ConnectionButtonBar buttonBar;
    Button navigationAction;

    public ConnectionDetailsScreen(AppContext context, ConnectionRequestParams request) {
        super(context);
        this.talnolorContext = context;
        this.requestParams = request;
        // The search owns the result list for this request; the screen finds its place in that
        // list through indexOf of the current connection.
        this.search = new ConnectionSearch(request);
        setTitle(context.getContext().getString(R.string.haf_title_conn_details));
    }

    @Override
    public Context getContext() {
        // Always the app context's context, whether or not the fragment is attached.
        return talnolorContext.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_connection_details, container, false);
        contentView = rootView.findViewById(R.id.layout_details_content);
        summaryView = rootView.findViewById(R.id.text_details_summary);
        progressView = rootView.findViewById(R.id.progress_details);
        statusText = rootView.findViewById(R.id.text_details_status);
        dateText = rootView.findViewById(R.id.text_details_date);
        infoText = rootView.findViewById(R.id.text_details_info);
        temperatureView = rootView.findViewById(R.id.text_weather_temp);
        humidityView = rootView.findViewById(R.id.text_weather_humidity);
        windSpeedView = rootView.findViewById(R.id.text_weather_wind);
        cloudinessView = rootView.findViewById(R.id.text_weather_clouds);
        fogView = rootView.findViewById(R.id.text_weather_fog);
        loadingIndicator = rootView.findViewById(R.id.loading_details);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_details);
        headerView = rootView.findViewById(R.id.connection_detail_head);
        buttonBar = rootView.findViewById(R.id.details_button_bar);
        ((TextView) summaryView).setText(getString(R.string.haf_details_summary, requestParams.getFrom(), requestParams.getTo()));
        navigationAction = new Button(getContext());
        navigationAction.setText(R.string.haf_details_navigate);
        // connection is read at click time, so the button navigates whichever connection is on
        // show then.
        navigationAction.setOnClickListener(view -> NavigationUtils.start(connection));
        // reload ignores swipes until a connection is shown.
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        // Earlier and later move one place in the search's list; see step.
        rootView.findViewById(R.id.button_earlier).setOnClickListener(view -> step(-1));
        rootView.findViewById(R.id.button_later).setOnClickListener(view -> step(1));
        ((CustomListView) rootView.findViewById(R.id.list_details_sections)).setOnItemClickListener(new ItemClickListener(this));
        ConnectionHistory.load(getContext());
        // Paired with the removal in onDestroyView, so only a screen with a view is registered.
        NavigationUtils.addListener(this);
        // When the view is recreated after a connection was already shown, onDestroyView has
        // removed the push listener. So it is added again here, and the connection is redrawn
        // without a new search.
        if (connection != null) {
            PushSubscriptions.addListener(connection.getId(), notificationListener);
            ViewUtils.setVisible(contentView, true);
            new UpdateDetailsRunnable(this).run();
        } else if (search.size() == 0) {
            search.search(ScrollDirection.NONE, searchCallback);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NavigationUtils.removeListener(this);
        PushSubscriptions.removeListener(notificationListener);
        // Pending callbacks, such as search results or weather values, take a null rootView as the
        // sign that no view exists.
        rootView = null;
    }

    /**
     * Shows a connection of the search.
     */
    void setConnection(Connection connection) {
        this.connection = connection;
        tariffData = new DetailsTariffData(talnolorContext, connection);
        showTariffHint = tariffData.model.showNoTariffNote();
        TariffAction quickAction = tariffData.model.getQuickAction();
        // The buy ticket action needs three things: the model allows quick action buttons, a quick
        // action exists, and the link resolver accepts its type.
        buyTicketEnabled = tariffData.model.showQuickActionButtons() && quickAction != null && TariffLinkResolver.isActionType(quickAction.getType());
        sectionSubscriptions = PushSubscriptions.getSectionSubscriptions(getContext(), connection);
        // Removing first keeps the single listener registered only for the new connection's id,
        // not for the previous one as well.
        PushSubscriptions.removeListener(notificationListener);
        PushSubscriptions.addListener(connection.getId(), notificationListener);
        ViewUtils.setVisible(statusText, false);
        ViewUtils.setVisible(contentView, true);
        // Without a view the data is only stored; onCreateView draws it later.
        if (rootView != null) {
            new UpdateDetailsRunnable(this).run();
        }
        // The weather is looked up for the final arrival, using the place and time of the last
        // section's arrival. This needs a non-empty section list.
        Section last = connection.getSections().getLast();
        GeoPoint destination = last.getArrival().getLocation().getPoint();
        // A new fetch thread starts for every connection shown, even when no view exists.
        new WeatherFetchThread(this, destination.getLatitude(), destination.getLongitude(), last.getArrival().getArrivalTime()).start();
    }

    /**
     * Shows the connection delta places later in the search, loading earlier or later ones when
     * it has none there yet.
     */
    void step(int delta) {
        // Example: with five results and index 2 shown, delta 1 shows index 3. From index 4, delta
        // 1 falls past the end and searches downward instead.
        int index = search.indexOf(connection) + delta;
        if (index >= 0 && index < search.size()) {
            setConnection(search.get(index));
        } else if (connection != null) {
            setRefreshing(this, true);
            // A negative delta scrolls up for earlier connections; anything else scrolls down for
            // later ones.
            search.search(delta < 0 ? ScrollDirection.SCROLL_UP : ScrollDirection.SCROLL_DOWN, searchCallback);
        }
    }

    /**
     * Loads the current state of the connection from the server.
     */
    void reload() {
        if (canRefresh()) {
            setRefreshing(this, true);
            // Reloads the entry at the current connection's index; the callback then shows the
            // updated connection.
            search.loadConnection(search.indexOf(connection), searchCallback);
        }
    }

    /**
     * Shows the connection again with the current subscriptions and history.
     */
    void refreshDetails() {
        // Posted to the UI thread because callers may run elsewhere; connection and rootView are
        // read there, when the runnable runs.
        runOnUi(() -> {
            if (connection != null) {
                // Subscriptions are read again because they may have changed since setConnection.
                sectionSubscriptions = PushSubscriptions.getSectionSubscriptions(getContext(), connection);
                if (rootView != null) {
                    new UpdateDetailsRunnable(this).run();
                }
            }
        });
    }

    boolean canRefresh() {
        return connection != null;
    }

    ConnectionRequestParams getSearchParams() {
        return requestParams;
    }

    de.talnolor.data.ConnectionSummary getConnectionSummary() {
        return connection.getSummary();
    }

    boolean getPushButtonState() {
        return PushSubscriptions.isSubscribed(getContext(), connection);
    }

    void updateViews() {
        // This needs a view, and it builds a new adapter from the current connection on every
        // call.
        detailsAdapter = new DetailsAdapter(getContext(), connection);
        ((CustomListView) rootView.findViewById(R.id.list_details_sections)).setAdapter(detailsAdapter);
    }

    void runOnUi(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * label is a string resource id; the format receives its text, the value and the unit. Without
     * a view the value is dropped.
     */
    void showWeatherValue(TextView view, int label, double value, String unit) {
        if (rootView != null) {
            view.setText(getString(R.string.haf_weather_value, getString(label), value, unit));
            ViewUtils.setVisible(rootView.findViewById(R.id.layout_details_weather), true);
        }
    }

    @Override
    public void onNavigationEvent(NavigationEvent event) {
        // local is true only for events about the connection on show, compared by id.
        boolean local = connection != null && event.getConnection().getId().equals(connection.getId());
        // On the main thread the event is handled through NavigationCallback; from any other
        // thread it is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new NavigationCallback(this, event, local).execute();
        } else {
            runOnUi(new RefreshAfterNavigationRunnable(this, event, local));
        }
    }

    /**
     * Shows the navigation state; for this screen's connection also says that it started or ended.
     */
    void handleNavigationEvent(NavigationEvent event, boolean local) {
        // Ignored without a view or connection. Otherwise the details are redrawn, and a local
        // event also shows a status line: started for STARTED, ended for every other type.
        if (rootView != null && connection != null) {
            new UpdateDetailsRunnable(this).run();
            if (local) {
                statusText.setText(event.getType() == NavigationEvent.Type.STARTED ? R.string.haf_navigation_started : R.string.haf_navigation_ended);
                ViewUtils.setVisible(statusText, true);
            }
        }
    }

    /**
     * Opens the journey (from a row or a pending selection) and selects its section.
     */
    static void showJourney(ConnectionDetailsScreen owner, Journey journey) {
        // A null journey, for example when findJourney found none, does nothing.
        if (journey == null) {
            return;
        }
        owner.pendingJourneySelection = null;
        // There is no break, so if several sections share the journey the last one is selected. If
        // none matches, selectedSection keeps its earlier value.
        for (Section section : owner.connection.getSections()) {
            if (section instanceof JourneySection && ((JourneySection) section).getJourney().getId().equals(journey.getId())) {
                owner.selectedSection = section;
            }
        }
        // Opened on the UI thread, with this screen as the screen it is shown from.
        owner.runOnUi(() -> owner.talnolorContext.getNavigator().showScreen(new JourneyDetailsScreen(owner.talnolorContext, journey), owner, 7));
    }

    /**
     * The journey of the search with the id, or null.
     */
    static Journey findJourney(ConnectionDetailsScreen owner, String journeyId) {
        // Looks through every connection of the search, not only the one on show; the first
        // section with the id wins.
        for (Connection connection : owner.search.getConnections()) {
            for (Section section : connection.getSections()) {
                if (section instanceof JourneySection && ((JourneySection) section).getJourney().getId().equals(journeyId)) {
                    return ((JourneySection) section).getJourney();
                }
            }
        }
        return null;
    }

    static void showMessage(ConnectionDetailsScreen owner, Message message) {
        // The dialog has a single OK button with no action attached.
        new AlertDialog.Builder(owner.getContext()).setTitle(message.getHead()).setMessage(message.getText())
                .setPositiveButton(R.string.haf_ok, null).show();
    }

    /**
     * Shows a status or error text in place of the loading indicator.
     */
    static void showStatusText(ConnectionDetailsScreen owner, String text) {
        // Posted to the UI thread and skipped without a view; it stops the loading indicator
        // before the text shows.
        owner.runOnUi(() -> {
            if (owner.rootView != null) {
                owner.loadingIndicator.setLoading(false);
                owner.statusText.setText(text);
                ViewUtils.setVisible(owner.statusText, true);
            }
        });
    }

    static void setRefreshing(ConnectionDetailsScreen owner, boolean refreshing) {
        // The flag changes at once; the view follows later on the UI thread.
        owner.progressVisible = refreshing;
        owner.runOnUi(new RefreshRunnable(owner, refreshing));
    }

    /**
     * Sets the actions of the button bar for the connection.
     */
    static void bindButtonBar(ConnectionDetailsScreen owner, Connection connection, View rootView, ConnectionButtonBar buttonBar) {
        // Toggles the saved state, then reads it back for the button, so the bar matches the
        // history.
        rootView.findViewById(R.id.button_details_save).setOnClickListener(view -> {
            ConnectionHistory.setSaved(owner.getContext(), connection, !ConnectionHistory.isSaved(connection));
            buttonBar.setSaveButtonState(ConnectionHistory.isSaved(connection));
        });
        rootView.findViewById(R.id.button_details_calendar).setOnClickListener(new CalendarClickListener(owner));
        // The map screen is shown first; ShowMapRunnable is then posted with that map and the
        // connection.
        rootView.findViewById(R.id.button_details_map).setOnClickListener(view -> {
            BasicMapScreen map = new BasicMapScreen(owner.talnolorContext, owner);
            owner.talnolorContext.getNavigator().showScreen(map, owner, 7);
            owner.runOnUi(new ShowMapRunnable(owner, map, connection));
        });
        // A new push dialog is built on every click.
        rootView.findViewById(R.id.button_details_push).setOnClickListener(view -> new PushDialogHandler(owner).show());
    }

    /**
     * Lists the messages valid when the first section departs.
     */
    static void fillMessages(ConnectionDetailsScreen owner, Section firstSection, List<Message> messageInfo) {
        // Validity is checked at the first section's departure only, not per section;
        // DetailsAdapter does the check per ride.
        List<Message> valid = new ArrayList<>();
        for (Message message : messageInfo) {
            if (message.isValidAt(firstSection.getDeparture().getDepartureTime())) {
                valid.add(message);
            }
        }
        // This needs a view, as it reads the message list from rootView.
        owner.messageAdapter = new MessageAdapter(owner.getContext(), valid);
        ((CustomListView) owner.rootView.findViewById(R.id.rt_upper_message_list)).setAdapter(owner.messageAdapter);
    }

    /**
     * The weather slot of a time: its day and hour, the hour rounded down to three.
     */
    static String weatherKey(Date time) {
        // Uses the device's default time zone.
        Calendar slot = Calendar.getInstance();
        slot.setTime(time);
        // Example: 14:45 gives 14 / 3 * 3 = 12, so the key is that day at 12:00. Minutes are
        // dropped by the pattern, and Locale.US keeps the digits ASCII.
        slot.set(Calendar.HOUR_OF_DAY, slot.get(Calendar.HOUR_OF_DAY) / 3 * 3);
        return new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US).format(slot.getTime());
    }
}
