/*
 * Builds a screen that stacks a connection input screen above an interchangeable bottom screen.
 * Request reads and writes are delegated to the input screen. The constructor registers the bottom
 * screen as a child, installs a delegate holding the top screen, and creates the input screen.
 * onCreateView places the input screen in the top container and the bottom screen in one of two
 * containers, chosen by navigation type. A collapsed flag decides whether the top container
 * scrolls away with the app bar.
 */
package de.talnolor.ui.planner.result;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppContext;
import de.talnolor.app.InputMode;
import de.talnolor.app.NavigationType;
import de.talnolor.data.request.RequestParams;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.framework.TalnolorDialogFragment;

public class CombinedRequestResultFragment extends TalnolorDialogFragment implements RequestParamsHolder {
    /**
     * Created in the constructor and then used by every request getter and setter here.
     */
    ConnectionInputScreen inputFragment;
    private TalnolorDialogFragment bottomScreenFragment;
    /**
     * When true, the top container is pinned in the app bar; when false, it scrolls with the
     * content.
     */
    private boolean collapsed;

    @Override
    public RequestParams getRequest() {
        return getConnectionRequest();
    }

    @Override
    public void setRequest(RequestParams request) {
        // Any RequestParams that is not a ConnectionRequestParams throws a ClassCastException
        // here.
        setConnectionRequest((ConnectionRequestParams) request);
    }

    @Override
    public boolean isMultiPane() {
        return false;
    }

    @MainThread
    public CombinedRequestResultFragment(AppContext talnolorApp, TalnolorDialogFragment topScreen, TalnolorDialogFragment bottomScreen) {
        super(talnolorApp);
        // The bottom screen is only registered as a child here; the fragment transaction in
        // onCreateView puts it on screen.
        addChildScreen(bottomScreen);
        this.bottomScreenFragment = bottomScreen;
        setDelegate(new CombinedScreenDelegate(this, talnolorApp, topScreen));
        createInputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_combined_request_result, container, false);
        // The compact style only changes the app bar's elevation; every other step is the same.
        boolean expanders_mode = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false);
        if (expanders_mode) {
            AppBarLayout appBarLayout = root.findViewById(R.id.uplanner_appbarlayout);
            // StateListAnimator and view elevation need API 21, so older devices keep the default
            // app bar shadow.
            if (appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListAnimator animator = new StateListAnimator();
                // A state set with no entries matches every state, so elevation is held at 0 in
                // all states and the app bar never shows a shadow.
                animator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0));
                appBarLayout.setStateListAnimator(animator);
            }
        }

        // Child swaps are not put on the back stack, so Back does not undo them.
        // commitAllowingStateLoss also commits after state has been saved, at the cost of losing
        // this change on restore.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .add(R.id.uplanner_top_screen, inputFragment);
        // With no bottom screen, only the input screen is added.
        if (bottomScreenFragment != null) {
            // TABBED_GROUPS uses bottom container 1 and every other type uses container 2.
            // setBottomScreen must keep the same mapping.
            if (AppConfig.getInstance().getNavigationType() == NavigationType.TABBED_GROUPS) {
                transaction.replace(R.id.uplanner_bottom_screen1, bottomScreenFragment);
            } else {
                transaction.replace(R.id.uplanner_bottom_screen2, bottomScreenFragment);
            }
        }
        transaction.commitAllowingStateLoss();

        // The view is not yet returned from getView at this point, so the new root is passed in
        // directly.
        updateScrollFlags(root);
        return root;
    }

    private void createInputFragment() {
        inputFragment = new ConnectionInputScreen(talnolorContext, InputMode.ANY_INPUT);
        inputFragment.setRequestHolder(this);
        addChildScreen(inputFragment);
    }


    @MainThread
    public void setBottomScreen(TalnolorDialogFragment bottomScreenFragment) {
        // Without a view, the transaction is skipped and only the field is updated. onCreateView
        // later places the screen in the right container.
        if(getView() != null) {
            if (AppConfig.getInstance().getNavigationType() == NavigationType.TABBED_GROUPS) {
                getChildFragmentManager().beginTransaction()
                        .disallowAddToBackStack()
                        .replace(R.id.uplanner_bottom_screen1, bottomScreenFragment)
                        .commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction()
                        .disallowAddToBackStack()
                        .replace(R.id.uplanner_bottom_screen2, bottomScreenFragment)
                        .commitAllowingStateLoss();
            }
        }
        // The old bottom screen is unregistered before the new one is added, so only one bottom
        // screen is a child at a time.
        if (this.bottomScreenFragment != null) {
            removeChildScreen(this.bottomScreenFragment);
        }
        addChildScreen(bottomScreenFragment);
        this.bottomScreenFragment = bottomScreenFragment;
    }

    public ConnectionRequestParams getConnectionRequest() {
        return inputFragment.getConnectionRequest();
    }

    public void setConnectionRequest(ConnectionRequestParams request) {
        inputFragment.setConnectionRequest(request);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // Before the view exists, getView returns null and the call returns early. The flag is
        // then applied when onCreateView calls updateScrollFlags.
        updateScrollFlags(getView());
    }

    private void updateScrollFlags(View view) {
        if (view == null) {
            return;
        }

        // set scroll flags to AppBar Top Screen
        View topScreen = view.findViewById(R.id.uplanner_top_screen);
        // The top container must be a direct child of an AppBarLayout, otherwise this cast fails.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) topScreen.getLayoutParams();
        // Only the SCROLL bit is toggled and other flags are kept. Example: SCROLL|ENTER_ALWAYS
        // becomes ENTER_ALWAYS when collapsed and goes back to SCROLL|ENTER_ALWAYS when expanded.
        layoutParams.setScrollFlags(collapsed ? layoutParams.getScrollFlags() & ~AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : layoutParams.getScrollFlags() | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        // Setting the params again makes the layout pick up the changed flags.
        topScreen.setLayoutParams(layoutParams);
    }
}
