/*
 * Update function that turns highlighting on only when PUSH_DRAWER_HIGHLIGHT is enabled and
 * messages are active; hasPushMessages is ignored.
 */
package de.talnolor.app.menu;

import android.support.annotation.NonNull;

import de.talnolor.app.menu.entries.MarkerEntry;

final class HighlightUpdateFunction implements UpdateFunction {

    @Override
    public MarkerEntry apply(
            @NonNull MarkerEntry markerEntry, boolean hasPushMessages, boolean activePushMessages) {
        return markerEntry.activateHighlighting(PushEntryUpdater.highlightEnabled && activePushMessages);
    }

}
