/*
 * Adds nothing to EventCache. It hands both constructor arguments on, so insert and flush behave
 * exactly as they do there.
 */
package de.rendavia.mticket.persistence.cache;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.persistence.event.EventCache;

/**
 * The SDK's event cache.
 */
public class Cache extends EventCache {
    public Cache(Context context, DatabaseProvider db) {
        super(context, db);
    }
}
