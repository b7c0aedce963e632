/*
 * Static, synchronized store keyed by service type: register fills it and enables a library, and
 * every lookup method reads it back through getService.
 */
package de.talnolor.ticketing;

import android.app.Activity;

import de.talnolor.app.AppConfig;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the ticketing libraries: each registers its services by type, which enables it.
 * Every lookup returns the one registered instance of a type, or null.
 */
public class TicketingManager {

    /**
     * One instance per type: registering a type again replaces the earlier service, even when a
     * different library registers it.
     */
    private static final Map<Class<?>, Object> services = new HashMap<>();
    /**
     * Once added, a library stays enabled; nothing here removes it.
     */
    private static final Set<TicketingLibrary> enabled = EnumSet.noneOf(TicketingLibrary.class);

    public static synchronized <T> void register(TicketingLibrary library, Class<T> type, T service) {
        services.put(type, service);
        enabled.add(library);
    }

    public static synchronized boolean isEnabled(TicketingLibrary library) {
        return enabled.contains(library);
    }

    public static synchronized <T> T getService(Class<T> type) {
        // Class.cast passes null through, so an unregistered type yields null rather than an
        // exception.
        return type.cast(services.get(type));
    }

    /**
     * These overloads all answer exactly as getService(type) does.
     */
    public static <T> T getProvider(Class<T> type) {
        return getService(type);
    }

    public static <T> T getProvider(Class<T> type, Activity activity) {
        return getService(type);
    }

    public static <T> T getProvider(Class<T> type, String profileId) {
        return getService(type);
    }

    public static <T> T getServiceFor(Class<T> type, Activity activity) {
        return getService(type);
    }

    public static AppConfig getConfig() {
        return AppConfig.getInstance();
    }
}
