/*
 * Parses the tracking XML once and keeps its root. Each lookup then scans all descendants by tag
 * name in document order. Definitions must match the key attribute exactly, while allowed
 * undefined events match it as a prefix.
 */
package de.talnolor.app.config.tracking;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The tracking definitions of the asset tracking.xml: session-event, event, prefix and screen
 * elements found by their key; param children (also of enclosing elements) with value-replacement
 * children; allow-undefined elements whose key starts the keys of events sent without a definition.
 */
public class TrackingConfig {

    private final Element root;

    /**
     * Parsing and read errors are thrown to the caller, and nothing but the root element is kept.
     */
    public TrackingConfig(InputStream in) throws Exception {
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    public static TrackingConfig load(Context context) throws Exception {
        // The asset stream is closed once parsing ends, whether parsing succeeded or threw.
        try (InputStream in = context.getAssets().open("tracking.xml")) {
            return new TrackingConfig(in);
        }
    }

    public ConfigElement getSessionEvent(String key) {
        return find("session-event", key);
    }

    public ConfigElement getEvent(String key) {
        return find("event", key);
    }

    public ConfigElement getPrefix(String key) {
        return find("prefix", key);
    }

    public ConfigElement getScreen(String key) {
        return find("screen", key);
    }

    public boolean allowsUndefinedEvent(String key) {
        NodeList allowed = root.getElementsByTagName("allow-undefined");
        for (int i = 0; key != null && i < allowed.getLength(); i++) {
            // A key passes when it starts with any rule's key, so a rule shop_ allows shop_buy; a
            // null key is never allowed.
            if (key.startsWith(((Element) allowed.item(i)).getAttribute("key"))) {
                return true;
            }
        }
        return false;
    }

    private ConfigElement find(String name, String key) {
        NodeList elements = root.getElementsByTagName(name);
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // The first element in document order with that key wins, and a null key matches none.
            if (element.getAttribute("key").equals(key)) {
                return new ConfigElement(element);
            }
        }
        return null;
    }
}
