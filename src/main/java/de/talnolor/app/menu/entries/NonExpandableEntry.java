/*
 * A leaf menu entry that adds nothing to the tag and title of its base.
 */
package de.talnolor.app.menu.entries;

/**
 * A menu entry without children.
 */
public class NonExpandableEntry extends NavigationMenuEntry {

    public NonExpandableEntry(String tag, String title) {
        super(tag, title);
    }
}
