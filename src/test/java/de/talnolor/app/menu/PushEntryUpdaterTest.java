package de.talnolor.app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.rendavia.mticket.ShopTest;
import de.talnolor.android.avv.R;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tracking.TrackingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PushEntryUpdaterTest {

    private static int badge(NavigationMenuEntry entry) {
        return ((MarkerEntry) entry).getBadgeState();
    }

    @Test
    public void pushMarkersGetTheirBadgeAtTopLevelAndInGroups() throws InterruptedException {
        List<NavigationMenuEntry> entries = new ArrayList<>(Arrays.asList(
                new MarkerEntry("push", "Push"),
                new MarkerEntry("other", "Other"),
                new ExpandableEntry("group", "Group", Arrays.<NonExpandableEntry>asList(new MarkerEntry("push", "Push")))));

        PushEntryUpdater.getBadgeUpdater().updateEntries(true, true, entries);
        assertEquals(1, badge(entries.get(0)));
        assertEquals(3, badge(entries.get(1)));
        assertEquals(1, badge(((ExpandableEntry) entries.get(2)).getChildren().get(0)));

        PushEntryUpdater.getBadgeUpdater().updateEntries(true, false, entries);
        assertEquals(2, badge(entries.get(0)));
        PushEntryUpdater.getBadgeUpdater().updateEntries(false, false, entries);
        assertEquals(3, badge(entries.get(0)));

        // PUSH_DRAWER_HIGHLIGHT is off by default.
        PushEntryUpdater.getHighlightUpdater().updateEntries(true, true, entries);
        assertFalse(((MarkerEntry) entries.get(0)).isHighlighted());

        // The drawer counts the active alerts when it reads them: one stored before its trip arrived
        // (on 6 January 2020, so with "active" 1) is no longer active, one arriving in 2100 is.
        String arrived = "{\"id\":\"a\",\"departure\":1578297840000,\"arrival\":1578298740000,\"journeys\":[]}";
        String future = "{\"id\":\"b\",\"departure\":4102444800000,\"arrival\":4102445700000,\"journeys\":[]}";
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE);
        push.edit().putString("list", "[" + arrived + "]").putInt("subscriptions", 1).putInt("active", 1).commit();
        ListView drawer = Robolectric.buildActivity(TalnolorApp.class).setup().get().findViewById(R.id.drawer_list);
        assertEquals(2, badge((NavigationMenuEntry) drawer.getAdapter().getItem(1)));
        push.edit().putString("list", "[" + arrived + "," + future + "]").putInt("subscriptions", 2).commit();
        drawer = Robolectric.buildActivity(TalnolorApp.class).setup().get().findViewById(R.id.drawer_list);
        assertEquals(1, badge((NavigationMenuEntry) drawer.getAdapter().getItem(1)));
        // the shop's sync at the app's start ends before the next test, whose database it would open again
        ShopTest.await(ShopTest::backgroundWorkDone);
        TrackingManager.stopAllTracking();
    }
}
