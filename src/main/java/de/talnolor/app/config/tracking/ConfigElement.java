/*
 * A read-only view over one DOM element of the tracking file, used to walk the tree up and down.
 * Each call wraps the nodes it finds in fresh views.
 */
package de.talnolor.app.config.tracking;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the tracking file, with its attributes, child elements and parent element.
 */
public class ConfigElement {

    private final Element element;

    ConfigElement(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getTagName();
    }

    /**
     * @return the attribute's value, or null when the element has no such attribute
     */
    public String getAttribute(String name) {
        // DOM gives back an empty value for a missing attribute, so this check makes an absent
        // attribute null, apart from one that is set but empty.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public List<ConfigElement> getChildren() {
        List<ConfigElement> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Text, comment and other non-element nodes are skipped, and children keep document
            // order.
            if (node instanceof Element) {
                children.add(new ConfigElement((Element) node));
            }
        }
        return children;
    }

    /**
     * @return the enclosing element, or null for the root element
     */
    public ConfigElement getParent() {
        Node parent = element.getParentNode();
        // The root element's parent is the document node rather than an element, so the root gets
        // null.
        return parent instanceof Element ? new ConfigElement((Element) parent) : null;
    }
}
