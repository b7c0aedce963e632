/*
 * Base of every screen: it holds the AppContext it was built with, plus a title and a delegate for
 * the screen manager, and it routes back presses. A back press goes first to the child screens in
 * the order they were added. Each child does the same for its own children. Only then does the
 * press go to the navigation handler, and the first one to return true ends the walk.
 */
package de.talnolor.framework;

import android.support.v4.app.DialogFragment;

import de.talnolor.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the app, shown on one of TalnolorApp's stacks (or as a dialog).
 */
public class TalnolorDialogFragment extends DialogFragment {

    protected final AppContext talnolorContext;
    /**
     * Back presses are offered in insertion order, and null is never added.
     */
    private final List<TalnolorDialogFragment> childScreens = new ArrayList<>();
    private ScreenNavigationHandler navigationHandler;
    private ScreenDelegate delegate;
    private String title;

    public TalnolorDialogFragment(AppContext context) {
        this.talnolorContext = context;
    }

    public void setNavigationHandler(ScreenNavigationHandler navigationHandler) {
        this.navigationHandler = navigationHandler;
    }

    public void setDelegate(ScreenDelegate delegate) {
        this.delegate = delegate;
    }

    public ScreenDelegate getDelegate() {
        return delegate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addChildScreen(TalnolorDialogFragment screen) {
        if (screen != null) {
            childScreens.add(screen);
        }
    }

    public void removeChildScreen(TalnolorDialogFragment screen) {
        childScreens.remove(screen);
    }

    public boolean isMultiPane() {
        return false;
    }

    /**
     * Offers the back press to the child screens, then to the navigation handler.
     *
     * @return true if handled; otherwise the app goes back on its stack
     */
    public boolean onBackPressed() {
        for (TalnolorDialogFragment child : childScreens) {
            if (child.onBackPressed()) {
                return true;
            }
        }
        // Without a handler, the press counts as unhandled.
        return navigationHandler != null && navigationHandler.onBackPressed();
    }
}
