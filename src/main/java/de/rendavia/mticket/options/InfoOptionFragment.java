/*
 * Builds a list screen from the active backend's info pages, a JSON array of objects. Each page's
 * title becomes one row, and tapping a row pushes an InfoDialogFragment with that page's url and
 * title. A footer shows the external modules' description, and setupNavigation sets the screen
 * title.
 */
package de.rendavia.mticket.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.integration.ExternalModules;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The info menu: the backend's info pages and the available external modules.
 */
public class InfoOptionFragment extends BaseFragment {
    public static final String TAG = "InfoOptionFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_list, container, false);
        final JsonArray pages = BackendHelper.getActiveBackend().getInfoPages();
        List<String> titles = new ArrayList<>();
        for (JsonElement page : pages) {
            // Each page must be a JSON object with a string title. JsonObject.get gives null for a
            // missing key, and the getAsString call then fails.
            titles.add(page.getAsJsonObject().get("title").getAsString());
        }
        ListView list = view.findViewById(R.id.tickeos_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, v, position, id) -> {
            // titles was filled in array order, so the list position is also the index of the
            // tapped page in pages. The page must also have a string url.
            JsonObject page = pages.get(position).getAsJsonObject();
            getEosFragmentManager().pushFragment(new InfoDialogFragment(page.get("url").getAsString(),
                    page.get("title").getAsString()), InfoDialogFragment.TAG);
        });
        ((TextView) view.findViewById(R.id.tickeos_list_footer)).setText(ExternalModules.describeModules().trim());
        return view;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(R.string.tickeos_info_title);
    }
}
