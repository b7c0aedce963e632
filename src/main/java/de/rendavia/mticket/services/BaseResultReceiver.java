/*
 * Converts an HttpResponseStatus to a result Bundle and back, so background jobs can report HTTP
 * errors through a ResultReceiver.
 */
package de.rendavia.mticket.services;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receives a background job's result; an error result carries "status" and "message".
 */
@SuppressLint("ParcelCreator")
public abstract class BaseResultReceiver extends ResultReceiver {
    public BaseResultReceiver(Handler handler) {
        super(handler);
    }

    public static Bundle statusBundle(HttpResponseStatus status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status.getStatusCode());
        bundle.putString("message", status.getMessage());
        return bundle;
    }

    protected HttpResponseStatus convertResultDataToHttpResponseStatus(Bundle resultData) {
        // A missing bundle gives status 0, the not-reached code. A bundle without "status" also
        // reads as 0, since getInt defaults to it.
        return resultData == null ? new HttpResponseStatus(0)
                : new HttpResponseStatus(resultData.getInt("status"), resultData.getString("message"));
    }
}
