/*
 * Immutable event record. EventCache.flush reads its package-private fields directly. time is
 * taken from the wall clock when the object is built, not when it is written.
 */
package de.rendavia.mticket.persistence.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One recorded event: its type, name, data, result and the error it ended with, if any.
 */
public class CachedEvent {
    final int type;
    final String name;
    final JsonObject data;
    final JsonElement result;
    final Throwable error;
    final long time = System.currentTimeMillis();

    public CachedEvent(int type, String name, JsonObject data, JsonElement result, Throwable error) {
        this.type = type;
        this.name = name;
        this.data = data;
        this.result = result;
        this.error = error;
    }
}
