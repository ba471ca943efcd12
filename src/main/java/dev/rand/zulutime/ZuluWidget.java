package dev.rand.zulutime;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Home-screen widget. Each update starts TimerTick, which draws the UTC time at once and redraws
 * it on every minute tick.
 */
public class ZuluWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, TimerTick.class);
        intent.setAction(TimerTick.TIMER_TICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }
}
