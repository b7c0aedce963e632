/*
 * Browser screen for an information page whose title is kept in its arguments, so the title is
 * still there when the screen is recreated through the no-argument constructor.
 */
package de.rendavia.mticket.fragment.info.dialog;

import de.rendavia.mticket.fragment.web.browser.BrowserFragment;

/**
 * An information page with its title.
 */
public class InfoDialogFragment extends BrowserFragment {
    public static final String TAG = "InfoDialogFragment";

    public InfoDialogFragment() {
    }

    public InfoDialogFragment(String url, String title) {
        super(url);
        initArguments().putString("title", title);
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        // Runs after the parent's setup, so this title replaces any title that setup set.
        getNavigationController().setTitle(getArguments().getString("title"));
    }
}
