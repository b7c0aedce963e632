/*
 * Abstract access point to a ticketing library: subclasses start purchases and ticket requests,
 * send and display tickets, and report availability. TariffClickListener uses startTicketRequest
 * for EOS shop entries.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import de.talnolor.data.TicketingInfo;

/**
 * Bridge for accessing a ticketing library.
 * 
 */
public abstract class TicketingBridge {

    public abstract void startPurchase(@NonNull Activity activity, int screen);

    public abstract void startTicketRequest(@NonNull Activity activity, @NonNull TicketingInfo ticketing);

    public abstract void setSupported(Activity activity, boolean enable);

    /**
     * Optional hook: subclasses that need ticketing events override it, and others inherit this
     * no-op.
     */
    public void onTicketingEvent(@NonNull Activity activity, boolean event, int code) {
        // default implementation is empty
    }

    public abstract void sendTicket(@NonNull Context context,
            TicketCallback callback, @NonNull String id);

    public abstract void showTicketDialog(@NonNull Context context,
            @NonNull String title, String message, String detail, boolean emptyBack);

    public abstract boolean isTicketAvailable(@NonNull Context context, @NonNull TicketingInfo ticket);

}
