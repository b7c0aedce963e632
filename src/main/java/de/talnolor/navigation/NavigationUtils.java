/*
 * Keeps one connection as the active navigation, in static state. start replaces it, cancels the
 * previous end timer and schedules a new one for the arrival time, then sends STARTED. The timer
 * later sends ENDED to the listeners.
 */
package de.talnolor.navigation;

import de.talnolor.data.Connection;
import de.talnolor.navigation.event.NavigationEvent;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The navigation along one connection: it runs from its start until the connection arrives.
 * Listeners hear of its start (on the starting thread) and of its end (on a timer thread).
 */
public final class NavigationUtils {
    /**
     * Copy-on-write lets listeners be added or removed while a notification is iterating.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static Connection active;
    private static Timer timer;

    private NavigationUtils() {
    }

    public static synchronized boolean isNavigationActive(Connection connection) {
        // active is never cleared: the arrival-time check is what makes this false once the
        // connection has arrived.
        return active != null && connection != null && active.getId().equals(connection.getId())
                && new Date().before(active.getArrivalDate());
    }

    public static void start(Connection connection) {
        synchronized (NavigationUtils.class) {
            active = connection;
            if (timer != null) {
                timer.cancel();
            }
            // The timer is a daemon, so its thread does not keep the process alive. An arrival
            // time already past makes the task run at once.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notifyListeners(new NavigationEvent(NavigationEvent.Type.ENDED, connection));
                }
            }, connection.getArrivalDate());
        }
        // Sent outside the lock, so listeners run without holding it.
        notifyListeners(new NavigationEvent(NavigationEvent.Type.STARTED, connection));
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void notifyListeners(NavigationEvent event) {
        for (Listener listener : listeners) {
            listener.onNavigationEvent(event);
        }
    }

    public interface Listener {
        void onNavigationEvent(NavigationEvent event);
    }
}
