/*
 * Dialog screen listing tariffs either for a connection or for a journey location. Each of the two
 * public constructors sets one source, and both share the private constructor that installs
 * navigation and the title. onCreateView builds the view once: it fills the tariff list from the
 * source's tariff data and shows either a connection header or a location header that a
 * LocationResolver later updates. Later calls reuse the cached root.
 */
package de.talnolor.tariff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppContext;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffSource;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.utils.LocationResolver;
import de.talnolor.utils.ViewUtils;

public class TariffFragment extends TalnolorDialogFragment {
	/**
	 * Set only by the connection constructor, together with connection; both feed the connection
	 * header.
	 */
	private de.talnolor.data.request.connection.ConnectionRequestParams connectionRequest;
	private Connection connection;
	private ViewGroup rootView;
	/**
	 * Set only by the journey constructor; when non-null it drives the location header and
	 * supplies the tariff data if no connection is present.
	 */
	private Location journey;

	LocationView locationHead;

	public TariffFragment(AppContext context, TalnolorDialogFragment callback, Connection connection,
			de.talnolor.data.request.connection.ConnectionRequestParams connectionRequest) {
		this(context, callback);
		this.connection = connection;
		this.connectionRequest = connectionRequest;
	}

	public TariffFragment(AppContext context, TalnolorDialogFragment callback,
			Location journey) {
		this(context, callback);
		this.journey = journey;
	}

	private TariffFragment(AppContext context, TalnolorDialogFragment callback) {
		super(context);

		setNavigationHandler(new TariffNavigationHandler(this, callback));

		setTitle(context.getContext().getResources()
				.getString(R.string.haf_nav_title_tariff));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view hierarchy is built once per fragment instance; a repeated call detaches the
		// cached root from its old parent first, since a view can have only one parent.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(
					R.layout.haf_screen_tariff_list, container, false);

			CustomListView tariffList = (CustomListView) rootView
					.findViewById(R.id.list_tariff_view);

			if (tariffList != null) {
				TariffData tariffDataFilter = null;
				// The connection takes precedence over the journey when picking the tariff data;
				// if both are null the builder receives null.
				if (connection != null) {
					tariffDataFilter = connection.getTariffData();
				} else if (journey != null) {
					tariffDataFilter = journey.getTariffData();
				}

				TariffSource tariffSource = (connection != null) ? connection
						: journey;

				// Only connections provide a tariff country code; for a journey it stays null.
				String tariffCountryCode = (connection != null) ? connection
						.getTariffCountryCode() : null;

				TariffListModel list = new TariffListBuilder()
						.buildTariffs(talnolorContext,
								tariffDataFilter, false, tariffCountryCode);
				// Requires talnolorContext to be a TalnolorApp, otherwise this cast throws. Extra details
				// are shown unless TARIFFSCREEN_DETAILS is set to false.
				TariffAdapterBase adapter = TariffListAdapter.create((TalnolorApp) talnolorContext,
						list.getGroups(), tariffSource,
						AppConfig.getInstance().getBoolean("TARIFFSCREEN_DETAILS", true),
						MainConfig.getInstance().getTariffListMode());

				tariffList.setCardMode(true);
				tariffList.setAdapter(adapter);
			}

			ConnectionView connectionDetailHead = (ConnectionView) rootView
					.findViewById(R.id.connection_detail_head);
			ViewUtils.setVisible(connectionDetailHead, (connection == null) ? false
					: true);

			if (connection != null && connectionDetailHead != null) {
				connectionDetailHead.setConnection(connectionRequest,
						connection);
			}

			locationHead = ((LocationView) rootView
					.findViewById(R.id.location_head));
			if (locationHead != null && journey != null) {
				LocationViewModel viewModel = new LocationViewModel(
						getContext(), journey);

				locationHead.setVisibility(View.VISIBLE);
				locationHead.setViewModel(viewModel);

				LocationResolver resolver = new LocationResolver(getContext());

				// The header first shows the unresolved journey; the resolver later reports
				// through LocationHeadUpdater, which holds this fragment and the same view model.
				resolver.resolve(new LocationHeadUpdater(this, viewModel));
			}

		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}
}
