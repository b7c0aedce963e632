package de.talnolor.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.rendavia.mticket.ShopTest;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.talnolor.android.avv.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.tracking.TrackingManager;
import de.talnolor.tutorial.TutorialDialog;
import de.talnolor.ui.dialogs.LogoutDialog;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalnolorAppTest {

    private ActivityController<TalnolorApp> controller;

    private TalnolorApp launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), TalnolorApp.class.getName());
        controller = Robolectric.buildActivity(TalnolorApp.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private TalnolorApp launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @After
    public void tearDown() throws InterruptedException {
        // The app's shop syncs when it starts: that ends before the next test, whose database it
        // would open again.
        ShopTest.await(ShopTest::backgroundWorkDone);
        TrackingManager.stopAllTracking();
    }

    private static void click(ListView drawer, String item) {
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (((TextView) row.findViewById(R.id.drawer_item_title)).getText().toString().equals(item)) {
                drawer.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void startShowsTheDrawerWithTheMenuItems() {
        TalnolorApp app = launch();
        ListView drawer = app.findViewById(R.id.drawer_list);
        String[] titles = app.getResources().getStringArray(R.array.haf_nav_item_titles);
        assertEquals(titles.length, drawer.getAdapter().getCount());
        assertEquals(titles[0], app.getSupportActionBar().getTitle());
    }

    @Test
    public void menuItemsDoTheirActions() {
        TalnolorApp app = launch();
        ListView drawer = app.findViewById(R.id.drawer_list);

        click(drawer, "Tutorial");
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial instanceof TutorialDialog && tutorial.isShowing());
        Button next = tutorial.findViewById(R.id.tutorial_button);
        next.performClick();
        assertEquals("Buy your ticket", ((TextView) tutorial.findViewById(R.id.tutorial_head)).getText().toString());
        next.performClick();
        assertFalse(tutorial.isShowing());

        PreferenceStore.put(app, MobileShopPrefKey.AUTH_TYPE, MobileShopAuthType.AUTHORIZATION.name());
        assertTrue(PreferenceHelper.isLoggedIn(app));
        click(drawer, "Log out");
        AlertDialog logout = (LogoutDialog) ShadowDialog.getLatestDialog();
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceHelper.isLoggedIn(app));

        click(drawer, "Update manager");
        Intent updater = shadowOf(app).getNextStartedActivity();
        assertEquals("de.talnolor.updater.MainActivity", updater.getComponent().getClassName());
        Activity version = Robolectric.buildActivity(de.talnolor.updater.MainActivity.class, updater).setup().get();
        ViewGroup content = version.findViewById(android.R.id.content);
        assertEquals("Version 1.0", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void showStackIntentKeepsOrResetsTheStack() {
        TalnolorApp app = launch();
        TalnolorDialogFragment root = new TalnolorDialogFragment(app);
        TalnolorDialogFragment child = new TalnolorDialogFragment(app);
        app.pushScreenTagged(root, null, "x", 0);
        app.pushScreenTagged(child, root, "x", 0);

        Intent keep = new Intent().setAction(MainNavigationHandler.ACTION_SHOW_STACK)
                .putExtra(MainNavigationHandler.EXTRA_STACK, "x").putExtra(MainNavigationHandler.EXTRA_DISABLE_STACK_RESET, true);
        controller.newIntent(keep);
        assertSame(child, app.getCurrentFragment());

        controller.newIntent(keep.putExtra(MainNavigationHandler.EXTRA_DISABLE_STACK_RESET, false));
        assertSame(root, app.getCurrentFragment());

        // A stack without screens changes nothing.
        controller.newIntent(keep.putExtra(MainNavigationHandler.EXTRA_STACK, "unknown"));
        assertSame(root, app.getCurrentFragment());
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void navigatorShowsBackAndPushesOnTheRightStack() {
        TalnolorApp app = launch();
        TalnolorDialogFragment a = new TalnolorDialogFragment(app);
        TalnolorDialogFragment b = new TalnolorDialogFragment(app);
        TalnolorDialogFragment c = new TalnolorDialogFragment(app);
        app.pushScreenTagged(a, null, "x", 0);
        app.getNavigator().showScreen(b, a, 7);
        app.getNavigator().showScreen(c, b, 7);
        app.getNavigator().showScreenTagged(b, b, null, 9);
        assertSame(b, app.getCurrentFragment());

        // A screen opened from a, with b above a: b goes.
        app.getNavigator().showScreen(c, a, 7);
        app.onBackPressed();
        assertSame(a, app.getCurrentFragment());

        TalnolorDialogFragment other = new TalnolorDialogFragment(app);
        app.getNavigator().pushScreenTagged(other, null, "push", 12);
        assertSame(other, app.getCurrentFragment());
        controller.newIntent(new Intent().setAction(MainNavigationHandler.ACTION_SHOW_STACK).putExtra(MainNavigationHandler.EXTRA_STACK, "x"));
        assertSame(a, app.getCurrentFragment());

        // A delegate of the parent takes the screen; a navigation handler takes the back press.
        a.setDelegate(screen -> screen == b);
        app.getNavigator().showScreen(b, a, 7);
        assertSame(a, app.getCurrentFragment());
        app.getNavigator().showScreen(c, a, 7);
        c.setNavigationHandler(() -> true);
        app.onBackPressed();
        assertSame(c, app.getCurrentFragment());
    }

    @Test
    public void bottomNavigationTabsOpenTheirItems() {
        TalnolorApp app = launch();
        BottomNavigationView tabs = (BottomNavigationView) new TalnolorBottomNavigationProvider().getNavigationMenu(app, null);
        assertEquals(5, tabs.getMenu().size());
        tabs.setSelectedItemId(3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);

        // Started with NAVIGATION_TYPE=TABBED_GROUPS, the action bar names the shown screen, as with the drawer.
        Properties drawer = ReflectionHelpers.getField(AppConfig.getInstance(), "values");
        ReflectionHelpers.setField(AppConfig.getInstance(), "values", new Properties() {
            @Override
            public String getProperty(String key, String defaultValue) {
                return key.equals("NAVIGATION_TYPE") ? "TABBED_GROUPS" : super.getProperty(key, defaultValue);
            }
        });
        try {
            app = launch();
            assertEquals("Trip planner", app.getSupportActionBar().getTitle());
            ViewGroup main = app.findViewById(R.id.main_container);
            ((BottomNavigationView) main.getChildAt(main.getChildCount() - 1)).setSelectedItemId(1);
            controller.newIntent(shadowOf(app).getNextStartedActivity());
            assertEquals("Alerts", app.getSupportActionBar().getTitle());
        } finally {
            ReflectionHelpers.setField(AppConfig.getInstance(), "values", drawer);
        }
    }
}
