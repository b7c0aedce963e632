/*
 * Shows one service described by a JSON string in the fragment's arguments: its text, its title in
 * the navigation bar, and a button that opens its launch page in the browser. onCreateView parses
 * the service, and setupNavigation reads the title from it, so the view must be created before the
 * navigation is set up. The launch is tagged with REQUEST_LAUNCH, and the matching
 * onActivityResult turns the outcome into a status line.
 */
package de.rendavia.mticket.fragment.service.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.model.LaunchConfiguration;
import de.tickeos.mobile.android.R;

/**
 * A service: its text, and its page opened in the browser, which comes back through a deep link.
 */
public class ServiceDetailFragment extends BaseFragment {
    public static final String TAG = "ServiceDetailFragment";
    public static final String EXTRA_SERVICE = "service";
    /**
     * Lets onActivityResult recognise the launch started by this screen.
     */
    private static final int REQUEST_LAUNCH = 1;
    private JsonObject service;
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickeos_fragment_service, container, false);
        // The argument must hold a JSON object with "text", "title" and "launch" members. Each one
        // is read as needed.
        service = JsonParser.parseString(getArguments().getString(EXTRA_SERVICE)).getAsJsonObject();
        ((TextView) view.findViewById(R.id.tickeos_service_text)).setText(service.get("text").getAsString());
        status = view.findViewById(R.id.tickeos_service_status);
        view.findViewById(R.id.tickeos_service_open).setOnClickListener(v -> {
            // Parsed on every tap, from the "launch" member of the stored service.
            LaunchConfiguration launch = JsonUtil.getGson().fromJson(service.get("launch"), LaunchConfiguration.class);
            // Passing this fragment and REQUEST_LAUNCH routes the launch's outcome back to
            // onActivityResult here.
            Uri uri = mActivity.buildLaunchUri(launch, this, REQUEST_LAUNCH, null);
            mActivity.openExternalLink(uri.toString());
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LAUNCH) {
            // Only RESULT_OK counts as done. Any other code shows cancelled.
            status.setText(resultCode == Activity.RESULT_OK ? R.string.tickeos_service_done : R.string.tickeos_service_cancelled);
        }
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        // Needs service, which is set only in onCreateView.
        getNavigationController().setTitle(service.get("title").getAsString());
    }
}
