/*
 * Lists the active backend's services by title. Tapping a row serializes that service's whole JSON
 * into a new ServiceDetailFragment's arguments and pushes the fragment. setupNavigation sets the
 * services title.
 */
package de.rendavia.mticket.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.fragment.service.detail.ServiceDetailFragment;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The services menu: the backend's services; one opens its detail screen.
 */
public class ServiceOptionFragment extends BaseFragment {
    public static final String TAG = "ServiceOptionFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_list, container, false);
        final JsonArray services = BackendHelper.getActiveBackend().getServices();
        List<String> titles = new ArrayList<>();
        for (JsonElement service : services) {
            // Each service must be a JSON object with a string title, because JsonObject.get gives
            // null for a missing key.
            titles.add(service.getAsJsonObject().get("title").getAsString());
        }
        ListView list = view.findViewById(R.id.tickeos_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, v, position, id) -> {
            ServiceDetailFragment detail = new ServiceDetailFragment();
            // toString serializes the tapped JSON element, so the detail screen gets the full
            // object and not only its title. position matches the array index because titles kept
            // the array's order.
            detail.initArguments().putString(ServiceDetailFragment.EXTRA_SERVICE, services.get(position).toString());
            getEosFragmentManager().pushFragment(detail, ServiceDetailFragment.TAG);
        });
        return view;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(R.string.tickeos_services_title);
    }
}
