/*
 * Static holder of the last reported server version.
 */
package de.talnolor.net.server;

/**
 * The interface version of the timetable server, as its last answer gave it.
 */
public final class VersionInfo {
    /**
     * Volatile so that other threads see the last write. It is 0 until an answer carries a
     * version.
     */
    private static volatile double version;

    private VersionInfo() {
    }

    public static double getVersion() {
        return version;
    }

    public static void setVersion(double version) {
        VersionInfo.version = version;
    }
}
