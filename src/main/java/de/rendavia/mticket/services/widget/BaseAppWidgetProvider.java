/*
 * Common base for the app's home screen widget providers; its static init sends a widget update
 * request that only this app receives.
 */
package de.rendavia.mticket.services.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the shop's home screen widgets.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
    /**
     * Asks the app's widgets to update themselves.
     */
    public static void init(Context context) {
        // setPackage limits the broadcast to this app's own receivers, so other apps' widgets are
        // not asked to update.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()));
    }
}
