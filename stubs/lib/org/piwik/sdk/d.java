package org.piwik.sdk;

/**
 * Stand-in for Piwik's request builder: screen views and events.
 */
public class d {

    public static d a() {
        return new d();
    }

    public g a(String path) {
        return new g(path);
    }

    public e a(String category, String action) {
        e event = new e();
        event.params.put("e_c", category);
        event.params.put("e_a", action);
        return event;
    }
}
