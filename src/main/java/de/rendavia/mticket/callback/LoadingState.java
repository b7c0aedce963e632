/*
 * A type whose only method, unregister, takes a context and a library callback.
 */
package de.rendavia.mticket.callback;

import android.content.Context;

/**
 * Loading state of the library's syncs; TickeosActivity never creates one (its field stays null).
 */
public class LoadingState {
    public void unregister(Context context, LibraryCallbacks callback) {
    }
}
