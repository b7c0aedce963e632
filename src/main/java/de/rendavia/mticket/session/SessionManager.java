/*
 * Process-wide holder of the current session id; PreferenceHelper sets it on login, logout and
 * load, and any thread may read it.
 */
package de.rendavia.mticket.session;

/**
 * Holds the session id that the shop server gave at login.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * The field is volatile so that a value set on one thread is seen on all others; null means
     * there is no session.
     */
    private volatile String sessionId;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
