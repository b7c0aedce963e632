/*
 * Runs the dialog that picks one or more places for a location field. It starts from the
 * constructor's places, which are then added to by setSuggestions or replaced by a name search,
 * and its status line shows whether it is searching or has a location. entries is the shared list:
 * refresh mirrors it into the adapter in the same order, so a list position is always an index
 * into entries. Setters may run before the dialog exists, since refresh does nothing until
 * onCreateDialog has built the views and then calls refresh itself. Every pick ends in deliver,
 * which hands the places back and closes the dialog.
 */
package de.rendavia.mticket.fragment.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.RequestTask;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.geo.GeoCodeRequest;
import de.rendavia.mticket.view.inputfield.BaseInputField;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the places of a location field: from the field's places, the places near the last fix, or
 * a search by name. One place is taken with a tap; up to maxLocations are checked and taken with OK.
 * The field that showed the picker gets EXTRA_LOCATIONS.
 */
public class LocationPickerFragment extends DialogFragment implements ServiceCallback<List<BaseLocation>> {
    public static final String TAG = "LOCATION";
    public static final String EXTRA_LOCATIONS = LocationPickerFragment.class.getName() + ".LOCATIONS";
    private String geoCodeUrl = "";
    private String lastAddress;
    private String label;
    /**
     * The one source of the places shown. Positions in the list, the adapter and the OK handler
     * all index into it.
     */
    private final ArrayList<BaseLocation> entries = new ArrayList<>();
    /**
     * Above 1 the list allows several checks and the dialog gets an OK button. At 1 or below, a
     * tap picks at once.
     */
    private int maxLocations = 1;
    /**
     * Only read by refresh: while true the spinner shows and the status says searching.
     */
    private boolean searching;
    /**
     * A non-null value only switches the status text to the near-you message. Its coordinates are
     * not read here.
     */
    private Location location;
    private ArrayAdapter<String> adapter;
    private View progress;
    private TextView status;
    private ListView list;

    public LocationPickerFragment() {
    }

    public LocationPickerFragment(String geoCodeUrl, String lastAddress, ArrayList<BaseLocation> locations, String label) {
        this.geoCodeUrl = geoCodeUrl;
        this.lastAddress = lastAddress;
        this.label = label;
        // A null list just leaves entries empty.
        if (locations != null) {
            entries.addAll(locations);
        }
    }

    public void setMaxLocations(int maxLocations) {
        this.maxLocations = maxLocations;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // Redraws at once so the spinner follows the flag. Before the dialog exists this only
        // stores the value.
        refresh();
    }

    public void setLocation(Location location) {
        this.location = location;
        refresh();
    }

    /**
     * The suggestions follow the places already chosen.
     */
    public void setSuggestions(ArrayList<BaseLocation> suggestions) {
        // Keeps order and skips duplicates by display name. With entries ["Main St"] and
        // suggestions ["Main St", "Park"], only "Park" is appended.
        for (BaseLocation place : suggestions) {
            if (indexOf(place) < 0) {
                entries.add(place);
            }
        }
        refresh();
    }

    /**
     * Matches on display name only, so two places with the same name count as one. Returns -1 when
     * none matches.
     */
    private int indexOf(BaseLocation place) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getDisplayName().equals(place.getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.tickeos_dialog_location, null);
        EditText search = content.findViewById(R.id.tickeos_location_search);
        progress = content.findViewById(R.id.tickeos_location_progress);
        status = content.findViewById(R.id.tickeos_location_status);
        list = content.findViewById(R.id.tickeos_location_list);
        // Created here, so refresh can fill the list only from this point on.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        list.setChoiceMode(maxLocations > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (maxLocations <= 1) {
                // subList is a one-element view of the tapped place. deliver copies it before it
                // is sent.
                deliver(entries.subList(position, position + 1));
            }
        });
        search.setText(lastAddress);
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Reacts only to the keyboard's search action, and only when a geocode URL was given.
            // Any other action returns false, so the EditText handles it normally.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !geoCodeUrl.isEmpty()) {
                // The spinner is shown before the request starts. onRequestResult or
                // onAuthRequired hides it again.
                setSearching(true);
                new RequestTask<>(getActivity(), this).execute(GeoCodeRequest.search(getActivity(), geoCodeUrl, v.getText().toString()));
                return true;
            }
            return false;
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(label).setView(content)
                .setNegativeButton(R.string.dialog_cancel, null);
        if (maxLocations > 1) {
            // Takes the checked rows in list order and stops at maxLocations. With maxLocations 2
            // and rows 0, 2 and 3 checked, only entries 0 and 2 are delivered.
            builder.setPositiveButton(R.string.dialog_set, (dialog, which) -> {
                List<BaseLocation> chosen = new ArrayList<>();
                for (int i = 0; i < entries.size() && chosen.size() < maxLocations; i++) {
                    if (list.isItemChecked(i)) {
                        chosen.add(entries.get(i));
                    }
                }
                deliver(chosen);
            });
        }
        // Fills the list with whatever the setters stored before the dialog was created.
        refresh();
        return builder.create();
    }

    private void refresh() {
        // adapter is null until onCreateDialog runs, so early setter calls change only the fields.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (BaseLocation place : entries) {
            adapter.add(place.getDisplayName());
        }
        progress.setVisibility(searching ? View.VISIBLE : View.GONE);
        // Searching takes priority over a known location, which takes priority over the plain
        // choose prompt.
        status.setText(searching ? R.string.tickeos_location_searching
                : location != null ? R.string.tickeos_location_near_you : R.string.tickeos_location_choose);
    }

    private void deliver(List<BaseLocation> chosen) {
        // Copied into a new ArrayList because putParcelableArrayListExtra needs an ArrayList and
        // the tap path passes a subList view.
        Intent data = new Intent().putParcelableArrayListExtra(EXTRA_LOCATIONS, new ArrayList<>(chosen));
        // Uses the request code set with setTargetFragment, so the field that opened the picker
        // can recognise its result.
        BaseInputField.deliverResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        // Also dismisses after the host's state has been saved, when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAuthRequired() {
        // The search ends without results. The places already listed stay.
        setSearching(false);
    }

    /**
     * The search's places replace the suggestions.
     */
    @Override
    public void onRequestResult(ServiceResult<List<BaseLocation>> result) {
        // When the result carries no data, the earlier places are kept and only the spinner stops.
        if (result.getData() != null) {
            entries.clear();
            entries.addAll(result.getData());
        }
        setSearching(false);
    }
}
