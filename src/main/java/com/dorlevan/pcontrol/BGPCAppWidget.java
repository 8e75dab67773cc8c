package com.dorlevan.pcontrol;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorlevan.pcontrol.services.WidgetViewClickService;

/**
 * Home-screen panic button. A tap starts WidgetViewClickService, which sends the panic alert; while
 * it is being sent the widget shows the sending text.
 */
public class BGPCAppWidget extends AppWidgetProvider {

    public static boolean isPanicJustClicked;

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.bgpcapp_widget);
        views.setTextViewText(R.id.appwidget_text, context.getString(isPanicJustClicked ? R.string.sos_send_msg : R.string.appwidget_text));
        Intent click = new Intent(context, WidgetViewClickService.class).setAction(WidgetViewClickService.ACTION_CLICK);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
