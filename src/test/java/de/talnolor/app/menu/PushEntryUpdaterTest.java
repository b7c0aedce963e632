package de.talnolor.app.menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;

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
    public void pushMarkersGetTheirBadgeAtTopLevelAndInGroups() {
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
    }
}
