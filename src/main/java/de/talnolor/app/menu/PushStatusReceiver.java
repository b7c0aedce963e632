/*
 * Keeps a drawer provider's push status current while a view is attached. Attaching refreshes the
 * status once and registers for local UPDATE_UI broadcasts, detaching unregisters, and each
 * broadcast posts a refresh to the main thread.
 */
package de.talnolor.app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class PushStatusReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {

    final TalnolorDrawerProvider provider;

    PushStatusReceiver(TalnolorDrawerProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // update the push status on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        PushStatusUpdateRunnable updateRunnable = new PushStatusUpdateRunnable(this, context);
        handler.post(updateRunnable);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Refreshing before registering covers changes made while detached, even if no broadcast
        // arrives afterwards.
        provider.updatePushMessageStatus(v.getContext());
        LocalBroadcastManager.getInstance(v.getContext())
                .registerReceiver(this, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(this);
    }
}
