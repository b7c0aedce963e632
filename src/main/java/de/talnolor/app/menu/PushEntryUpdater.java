/*
 * Walks a list of menu entries and replaces each MarkerEntry tagged "push", including those among
 * expandable entries' children, with the result of one UpdateFunction. The two factories pair the
 * updater with the badge or the highlight function. Entries are replaced through List.set rather
 * than changed here, so the list passed in must support set.
 */
package de.talnolor.app.menu;

import android.support.annotation.NonNull;

import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;

import java.util.List;

public class PushEntryUpdater {

    /**
     * Both flags are read from AppConfig once, at class initialization. The badge defaults to on
     * and the highlight to off; highlightEnabled is package-visible for HighlightUpdateFunction.
     */
    private static final boolean badgeEnabled = AppConfig.getInstance().getBoolean("PUSH_DRAWER_BADGE", true);
    static final boolean highlightEnabled = AppConfig.getInstance().getBoolean("PUSH_DRAWER_HIGHLIGHT", false);

    private final UpdateFunction updateFunction;

    @NonNull
    public static PushEntryUpdater getBadgeUpdater() {
        return new PushEntryUpdater(new BadgeUpdateFunction());
    }

    @NonNull
    public static PushEntryUpdater getHighlightUpdater() {
        return new PushEntryUpdater(new HighlightUpdateFunction());
    }

    public PushEntryUpdater(@NonNull UpdateFunction function) {
        updateFunction = function;
    }

    public void updateEntries(boolean hasPushMessages, boolean activePushMessages, @NonNull List<NavigationMenuEntry> entries) {
        updateEntriesRecursive(hasPushMessages, activePushMessages, entries);
    }

    private void updateEntriesRecursive(boolean hasPushMessages, boolean activePushMessages, @NonNull List entries) {
        for (Object entry : entries) {
            if (isPushMarker(entry)) {
                MarkerEntry markerEntry = (MarkerEntry) entry;
                // indexOf finds the first element equal to entry, so the replacement lands at that
                // position.
                entries.set(entries.indexOf(entry), updateFunction.apply(markerEntry, hasPushMessages, activePushMessages));
            }
            if (entry instanceof ExpandableEntry) {
                ExpandableEntry expandableEntry = (ExpandableEntry) entry;
                List<NonExpandableEntry> children = expandableEntry.getChildren();
                updateEntriesRecursive(hasPushMessages, activePushMessages, children);
                // Children are updated in their own list first, then the entry returned by
                // updateChildren replaces the parent.
                entries.set(entries.indexOf(entry), expandableEntry.updateChildren(children));
            }
        }
    }

    private boolean isPushMarker(@NonNull Object entry) {
        return entry instanceof MarkerEntry && ((MarkerEntry) entry).getTag().equals("push");
    }

    /**
     * With the badge enabled, active messages give 1 even if hasPushMessages is false, messages
     * that are present but not active give 2, and none give 3; with the badge disabled the result
     * is always 3.
     */
    static int computeBadgeState(boolean hasPushMessages, boolean activePushMessages) {
        if (badgeEnabled && activePushMessages) {
            return 1;
        } else if (badgeEnabled && hasPushMessages) {
            return 2;
        } else {
            return 3;
        }
    }

}
