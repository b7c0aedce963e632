/*
 * Immutable menu entry that carries a badge state and a highlight flag. Each setter returns a new
 * entry with the same tag and title and one value changed.
 */
package de.talnolor.app.menu.entries;

/**
 * A menu entry with a badge (1: active, 2: present, 3: none) and a highlight.
 */
public class MarkerEntry extends NonExpandableEntry {

    private final int badgeState;
    private final boolean highlighted;

    public MarkerEntry(String tag, String title) {
        // A new marker starts with badge state 3 (none) and no highlight.
        this(tag, title, 3, false);
    }

    private MarkerEntry(String tag, String title, int badgeState, boolean highlighted) {
        super(tag, title);
        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Any int is stored as given; nothing here limits it to the three documented states.
     */
    public MarkerEntry setBadgeState(int badgeState) {
        return new MarkerEntry(getTag(), getTitle(), badgeState, highlighted);
    }

    public MarkerEntry activateHighlighting(boolean highlighted) {
        return new MarkerEntry(getTag(), getTitle(), badgeState, highlighted);
    }
}
