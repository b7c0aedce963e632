/*
 * Holds a titled menu group with its child entries; a change of children builds a new group and
 * leaves this one as it is.
 */
package de.talnolor.app.menu.entries;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry that groups child entries.
 */
public class ExpandableEntry extends NavigationMenuEntry {

    private final List<NonExpandableEntry> children;

    public ExpandableEntry(String tag, String title, List<NonExpandableEntry> children) {
        super(tag, title);
        // Copies the list so later changes to the caller's list don't reach this entry.
        this.children = new ArrayList<>(children);
    }

    public List<NonExpandableEntry> getChildren() {
        // Returns the entry's own list, not a copy, so changes made through it change this entry.
        return children;
    }

    public ExpandableEntry updateChildren(List<NonExpandableEntry> children) {
        return new ExpandableEntry(getTag(), getTitle(), children);
    }
}
