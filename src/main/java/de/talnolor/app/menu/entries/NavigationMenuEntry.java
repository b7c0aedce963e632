/*
 * Base of all menu entries, holding the tag and title that subclasses pass on when they build
 * changed copies.
 */
package de.talnolor.app.menu.entries;

/**
 * An entry of the navigation menu: the item's tag and its title.
 */
public abstract class NavigationMenuEntry {

    private final String tag;
    private final String title;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    NavigationMenuEntry(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
