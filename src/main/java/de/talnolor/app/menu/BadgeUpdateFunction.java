/*
 * Update function that sets a marker entry's badge state from the two push flags, using
 * PushEntryUpdater.computeBadgeState, and returns what setBadgeState gives back.
 */
package de.talnolor.app.menu;

import android.support.annotation.NonNull;

import de.talnolor.app.menu.entries.MarkerEntry;

final class BadgeUpdateFunction implements UpdateFunction {

    @Override
    public MarkerEntry apply(
            @NonNull MarkerEntry markerEntry, boolean hasPushMessages, boolean activePushMessages) {
        return markerEntry.setBadgeState(PushEntryUpdater.computeBadgeState(hasPushMessages, activePushMessages));
    }

}
