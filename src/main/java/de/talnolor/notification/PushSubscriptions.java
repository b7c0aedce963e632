/*
 * Stores push subscriptions as a JSON list in private preferences and answers queries about them.
 * Every read parses the whole list afresh. subscribe and unsubscribe change that copy and then
 * call save. save writes the list and its count, broadcasts the change locally and tells the
 * listeners registered for the changed connection id. Listeners are registered per connection and
 * held until they are removed.
 */
package de.talnolor.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.talnolor.data.Connection;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Section;
import de.talnolor.notification.listener.ConnectionChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push subscriptions of connections, kept in the preferences "push" with their count
 * "subscriptions", which the menu badge reads; it asks getActiveCount for those not yet arrived.
 * Each change is broadcast as UPDATE_UI and told to the listeners of the connection.
 */
public final class PushSubscriptions {
    public static final String UPDATE_UI = "de.talnolor.notification.NotificationAction.UPDATE_UI";
    private static final Gson GSON = new Gson();
    /**
     * Keyed by listener, so each listener follows one connection id, and adding it again replaces
     * that id.
     */
    private static final Map<ConnectionChangeListener, String> listeners = new HashMap<>();

    private PushSubscriptions() {
    }

    public static List<Subscription> getSubscriptions(Context context) {
        // With nothing saved, the default "[]" gives an empty list. Each call returns a new list
        // that callers may change before saving.
        List<Subscription> list = GSON.fromJson(prefs(context).getString("list", "[]"), new TypeToken<List<Subscription>>() { }.getType());
        return list;
    }

    /**
     * The subscriptions whose connection has not arrived yet, at this moment.
     */
    public static int getActiveCount(Context context) {
        int active = 0;
        for (Subscription s : getSubscriptions(context)) {
            // Arrival is in epoch milliseconds: a subscription arriving at 1000 counts while the
            // clock reads 999, and no longer counts at 1000.
            active += s.arrival > System.currentTimeMillis() ? 1 : 0;
        }
        return active;
    }

    public static boolean isSubscribed(Context context, Connection connection) {
        return find(getSubscriptions(context), connection.getId()) != null;
    }

    /**
     * The other subscriptions that ride a journey of the connection, or null if there are none.
     */
    public static List<Subscription> getSectionSubscriptions(Context context, Connection connection) {
        List<Subscription> found = new ArrayList<>();
        for (Subscription s : getSubscriptions(context)) {
            for (Section section : connection.getSections()) {
                // Skips the connection's own subscription and matches only the journey ids of
                // journey sections. The found.contains check keeps a subscription that shares
                // several journeys from being added more than once.
                if (!s.id.equals(connection.getId()) && section instanceof JourneySection
                        && s.journeys.contains(((JourneySection) section).getJourney().getId()) && !found.contains(s)) {
                    found.add(s);
                }
            }
        }
        // Returns null, not an empty list, when nothing matches.
        return found.isEmpty() ? null : found;
    }

    public static void subscribe(Context context, Connection connection, String from, String to) {
        List<Subscription> list = getSubscriptions(context);
        // A connection already subscribed by id is left as it is, with no save and no broadcast.
        if (find(list, connection.getId()) == null) {
            list.add(new Subscription(connection, from, to));
            save(context, list, connection.getId());
        }
    }

    public static void unsubscribe(Context context, String id) {
        List<Subscription> list = getSubscriptions(context);
        // find returns null for an unknown id, and remove(null) is false, so nothing is saved or
        // broadcast.
        if (list.remove(find(list, id))) {
            save(context, list, id);
        }
    }

    public static synchronized void addListener(String connectionId, ConnectionChangeListener listener) {
        listeners.put(listener, connectionId);
    }

    public static synchronized void removeListener(ConnectionChangeListener listener) {
        listeners.remove(listener);
    }

    private static Subscription find(List<Subscription> list, String id) {
        for (Subscription s : list) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static void save(Context context, List<Subscription> list, String changed) {
        // The count covers all stored subscriptions, arrived ones included. apply writes
        // asynchronously.
        prefs(context).edit().putString("list", GSON.toJson(list)).putInt("subscriptions", list.size()).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(UPDATE_UI));
        List<ConnectionChangeListener> concerned = new ArrayList<>();
        // The matching listeners are copied under the lock and called after it, so a listener may
        // add or remove itself while being told.
        synchronized (PushSubscriptions.class) {
            for (Map.Entry<ConnectionChangeListener, String> e : listeners.entrySet()) {
                if (e.getValue().equals(changed)) {
                    concerned.add(e.getKey());
                }
            }
        }
        for (ConnectionChangeListener listener : concerned) {
            // Only the details-changed callback is used here.
            listener.notifyConnectionDetailsChanged();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /**
     * A subscribed connection: what the overview shows of it and the journeys it rides.
     */
    public static class Subscription {
        /**
         * Gson stores these fields by name, so renaming one changes the saved format, and old
         * entries lose that value.
         */
        final String id;
        final String from;
        final String to;
        /**
         * Epoch milliseconds taken from the connection's departure and arrival dates.
         */
        final long departure;
        final long arrival;
        /**
         * Journey ids of the connection's journey sections, matched in getSectionSubscriptions.
         */
        final List<String> journeys = new ArrayList<>();

        Subscription(Connection connection, String from, String to) {
            this.id = connection.getId();
            this.from = from;
            this.to = to;
            this.departure = connection.getDate().getTime();
            this.arrival = connection.getArrivalDate().getTime();
            for (Section section : connection.getSections()) {
                if (section instanceof JourneySection) {
                    journeys.add(((JourneySection) section).getJourney().getId());
                }
            }
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public Date getDeparture() {
            return new Date(departure);
        }

        public String getId() {
            return id;
        }
    }
}
