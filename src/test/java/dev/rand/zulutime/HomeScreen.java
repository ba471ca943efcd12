package dev.rand.zulutime;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stands in for the home screen: a provider-wide update reaches each of the provider's widgets,
 * which Robolectric's own shadow leaves out.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
