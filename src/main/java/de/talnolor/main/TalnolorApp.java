/*
 * Main activity that owns one stack of screens per menu item, keyed by the item's name, and shows
 * the top screen of the current stack in the screen container. onCreate registers the ticketing
 * providers the config enables, builds bottom navigation or a drawer, then handles the start
 * intent to pick a stack. Every change goes through show, which sets the current stack, replaces
 * the container's fragment and updates title and menu. Back presses pop the current stack until
 * only its root is left.
 */
package de.talnolor.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppContext;
import de.talnolor.app.NavigationType;
import de.talnolor.app.ScreenManager;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.screen.ScreenRequest;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketListsScreen;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.tickeos.EosTicketing;
import de.talnolor.ticketing.web.WebTicketingProvider;
import de.talnolor.tracking.TrackingManager;
import de.talnolor.ui.notification.screen.PushOverviewScreen;
import de.talnolor.ui.planner.result.CombinedRequestResultFragment;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's main activity: the menu (drawer or bottom navigation) and the screen stacks of the
 * menu items, one of which is shown in the screen container.
 */
public class TalnolorApp extends AppCompatActivity implements AppContext, ScreenManager {

    /**
     * Each deque keeps its top screen at the front: push and peek both work on the front, so peek
     * is the screen shown.
     */
    private final Map<String, Deque<TalnolorDialogFragment>> stacks = new HashMap<>();
    private String currentStack;
    private NavigationMenuProvider menuProvider;
    private NavigationDrawerManager drawerManager;
    private int trackingId;

    /**
     * The root screen of each menu stack; null for a name whose screen the app does not have.
     */
    TalnolorDialogFragment createRootScreen(String stack) {
        // Switching on a null string throws, which is why showStack checks the name first.
        switch (stack) {
            case "connection":
                return new CombinedRequestResultFragment(this, null, null);
            case "push":
                return new PushOverviewScreen(this, null);
            case "tickets":
                return new TicketListsScreen(this);
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens have no no-arg constructor, so the fragment manager must not restore them.
        super.onCreate(null);
        AppConfig.load(this);
        if (AppConfig.getInstance().getBoolean("TICKETING_EOS", true)) {
            TicketingManager.register(TicketingLibrary.EOS, TicketingBridge.class, new EosTicketing(this, null));
        }
        if (AppConfig.getInstance().getBoolean("TICKETING_LIB", false)) {
            TicketingManager.register(TicketingLibrary.LIB, LibTicketingProvider.class, new WebTicketingProvider(this));
        }
        // The layout is set first so that main_container exists for the bottom navigation. The
        // intent is handled last because show uses the menu provider or the drawer manager.
        setContentView(R.layout.haf_activity_main);
        if (AppConfig.getInstance().getNavigationType() == NavigationType.TABBED_GROUPS) {
            menuProvider = new TalnolorBottomNavigationProvider();
            ((ViewGroup) findViewById(R.id.main_container)).addView(menuProvider.getNavigationMenu(this, null));
        } else {
            menuProvider = new TalnolorDrawerProvider();
            drawerManager = new NavigationDrawerManager(this, this, R.array.haf_nav_items, R.array.haf_nav_item_titles, menuProvider);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A show-stack intent names its stack and resets it to the root unless the reset is
        // disabled. Any other intent shows the configured default stack, without reset, only while
        // no stack is shown yet.
        if (MainNavigationHandler.ACTION_SHOW_STACK.equals(intent.getAction())) {
            showStack(intent.getStringExtra(MainNavigationHandler.EXTRA_STACK),
                    !intent.getBooleanExtra(MainNavigationHandler.EXTRA_DISABLE_STACK_RESET, false));
        } else if (currentStack == null) {
            showStack(AppConfig.getInstance().getString("DEFAULT_STACK", "connection"), false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerManager != null) {
            drawerManager.forceUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackingId = TrackingManager.startTracking(this);
    }

    @Override
    protected void onStop() {
        // The tracking started in onStart is stopped with the id it returned, before the activity
        // itself stops.
        TrackingManager.stopTracking(trackingId);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerManager != null) {
            drawerManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (drawerManager != null && drawerManager.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back press order: an open drawer is closed, then the current screen may take the press,
        // then the stack is popped. The activity's default back runs only once the stack is down
        // to its root. Example: [root, A] pops A and shows root, while [root] falls through.
        if (drawerManager != null && drawerManager.isDrawerOpen()) {
            drawerManager.closeDrawer();
            return;
        }
        TalnolorDialogFragment screen = getCurrentFragment();
        if (screen != null && screen.onBackPressed()) {
            return;
        }
        Deque<TalnolorDialogFragment> stack = stacks.get(currentStack);
        if (stack != null && stack.size() > 1) {
            stack.pop();
            show(currentStack);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the stack of a menu item, made with its root screen when new, else back at its root
     * when reset; a name without screens changes nothing.
     */
    void showStack(String name, boolean reset) {
        // Example: showStack("push", true) on a new name builds [PushOverviewScreen]. On an
        // existing stack [root, A, B] it pops B and A and shows root. With reset false it shows B
        // again.
        Deque<TalnolorDialogFragment> stack = stacks.get(name);
        if (stack == null) {
            // A null or unknown name returns here before any stack is made or currentStack
            // changes, so the screen shown stays as it was.
            TalnolorDialogFragment root = name == null ? null : createRootScreen(name);
            if (root == null) {
                return;
            }
            stack = stackFor(name);
            stack.push(root);
        }
        while (reset && stack.size() > 1) {
            stack.pop();
        }
        show(name);
    }

    /**
     * Gets the stack of the name, making and storing an empty one the first time. Callers must
     * push before calling show, which peeks the stack.
     */
    private Deque<TalnolorDialogFragment> stackFor(String name) {
        Deque<TalnolorDialogFragment> stack = stacks.get(name);
        if (stack == null) {
            stack = new ArrayDeque<>();
            stacks.put(name, stack);
        }
        return stack;
    }

    private void show(String name) {
        // Set first because getCurrentFragment reads currentStack.
        currentStack = name;
        TalnolorDialogFragment screen = getCurrentFragment();
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.screen_container, screen).commitAllowingStateLoss();
        if (drawerManager != null) {
            drawerManager.setTitle(screen.getTitle());
            drawerManager.setActiveItem(name);
        } else {
            // As the drawer: the screen's title, else its menu item's, else the app's name.
            int item = Arrays.asList(getResources().getStringArray(R.array.haf_nav_items)).indexOf(name);
            getSupportActionBar().setTitle(screen.getTitle() != null ? screen.getTitle() : item >= 0
                    ? getResources().getStringArray(R.array.haf_nav_item_titles)[item] : getString(R.string.haf_app_name_action));
            menuProvider.onItemSelected(this, name);
        }
    }

    @Override
    public TalnolorDialogFragment getCurrentFragment() {
        Deque<TalnolorDialogFragment> stack = stacks.get(currentStack);
        return stack == null ? null : stack.peek();
    }

    @Override
    public void showScreen(TalnolorDialogFragment screen, TalnolorDialogFragment parent, int mode) {
        showScreenTagged(screen, parent, null, mode);
    }

    @Override
    public void showScreenTagged(TalnolorDialogFragment screen, TalnolorDialogFragment parent, String stackName, int mode) {
        // When the parent's delegate returns true, it has taken the screen itself and no stack
        // changes.
        if (parent != null && parent.getDelegate() != null && parent.getDelegate().showScreen(screen)) {
            return;
        }
        // Without a stack name the screen goes on the current stack. A name not known yet gets a
        // new stack with no root.
        String name = stackName != null ? stackName : currentStack;
        Deque<TalnolorDialogFragment> stack = stackFor(name);
        // If the screen is already on the stack, the screens above it are popped; otherwise the
        // screens above the parent are popped. ArrayDeque.contains(null) is false, so a null
        // parent, or one not on this stack, pops nothing. Example: [R, A, B, C] with showScreen(X,
        // A) gives [R, A, X].
        TalnolorDialogFragment target = stack.contains(screen) ? screen : parent;
        while (stack.contains(target) && stack.peek() != target) {
            stack.pop();
        }
        // Keeps the screen from being pushed twice when it was already brought to the top.
        if (stack.peek() != screen) {
            stack.push(screen);
        }
        show(name);
    }

    @Override
    public void pushScreenTagged(TalnolorDialogFragment screen, TalnolorDialogFragment parent, String stackName, int mode) {
        String name = stackName != null ? stackName : currentStack;
        // Unlike showScreenTagged, this always pushes: there is no delegate and no popping, and
        // the same screen may end up on the stack twice.
        stackFor(name).push(screen);
        show(name);
    }

    @Override
    public void openScreen(ScreenRequest request, TalnolorDialogFragment parent, int mode) {
        // An external request opens another app and returns null, so nothing is pushed.
        TalnolorDialogFragment screen = request.open();
        if (screen != null) {
            showScreen(screen, parent, mode);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getProfileId() {
        return AppConfig.getInstance().getString("PROFILE_ID", null);
    }

    @Override
    public ScreenManager getNavigator() {
        return this;
    }
}
