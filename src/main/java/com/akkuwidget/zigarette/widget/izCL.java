/*
 * Draws the battery widget and turns a tap into a broadcast back to this same provider. update
 * builds a fresh RemoteViews from the given text and image, attaches the tap target and pushes the
 * result to every placed instance of this provider. onUpdate and the tap branch of onReceive draw
 * nothing themselves; both hand off to the shared BatteryReceiver singleton.
 */
package com.akkuwidget.zigarette.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelsator.ads.BatteryReceiver;
import com.pelsator.ads.R;

/**
 * The battery widget: a frame for the level and the percentage text. A tap shows the percentage
 * until the next battery broadcast.
 */
public class izCL extends AppWidgetProvider {

    private static final String ACTION_TAP = "com.pelsator.ads.widget.TAP";

    public static void update(Context context, String text, int iconResId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.battery_widget);
        views.setTextViewText(R.id.widget_text, text);
        views.setImageViewResource(R.id.widget_image, iconResId);

        Intent tap = new Intent(context, izCL.class).setAction(ACTION_TAP);
        // Request code 0 with flags 0 matches any earlier tap PendingIntent for the same intent,
        // so each update reuses that one instead of adding another.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getBroadcast(context, 0, tap, 0));

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every widget id of this provider gets the same views, so all placed copies show one
        // state.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, izCL.class)), views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        BatteryReceiver.getInstance().refresh(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TAP.equals(intent.getAction())) {
            // The toggle runs before refresh so that the redraw already uses the new pulse state.
            BatteryReceiver.getInstance().togglePulse();
            BatteryReceiver.getInstance().refresh(context);
        } else {
            // Other actions, including the system's widget update broadcast, go to the base class,
            // which routes that update to onUpdate.
            super.onReceive(context, intent);
        }
    }
}
