/*
 * A request task bound to a service callback; its constructor passes the context and callback
 * straight to the base task.
 */
package de.rendavia.ticketkauf.service;

import android.content.Context;

import de.rendavia.mticket.RequestTask;

public class ServiceRequestTask<T> extends RequestTask<T> {
    public ServiceRequestTask(Context context, ServiceCallback<T> callback) {
        super(context, callback);
    }
}
