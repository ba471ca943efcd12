/*
 * Tests the home-screen widget, with HomeScreen replacing Robolectric's widget manager shadow so a
 * provider-wide update reaches each placed widget. Creating a widget runs ZuluWidget.onUpdate,
 * which asks for TimerTick to start. The tests take that request, run the service on it, and read
 * the digits drawn into the widget. A second test checks that destroying the main activity causes
 * another TimerTick start.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class ZuluWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next queued service start and fails unless one exists and names TimerTick; each
     * call uses up one start.
     */
    private Intent startedTimerTick() {
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(TimerTick.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void placedWidgetShowsTheUtcTimeInTheSavedStyle() throws Exception {
        AppState.fresh().edit().putString("style", "cnumb").commit();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget goes through onUpdate, which queues the TimerTick start that is read next.
        int widget = home.createWidget(ZuluWidget.class, R.layout.zulu_widget);

        Intent tick = startedTimerTick();
        assertEquals(TimerTick.TIMER_TICK, tick.getAction());
        // Runs the service as the system would for that intent: create it, then send one start
        // command with start id 1.
        Robolectric.buildService(TimerTick.class, tick).create().startCommand(0, 1);

        View shown = home.getViewFor(widget);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // These are the expected digits. For example, 09:05 UTC gives "0905", so imageView0 to
        // imageView3 show cnumb0, cnumb9, cnumb0 and cnumb5.
        String hhmm = String.format("%02d%02d", utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE));
        int[] views = {R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3};
        for (int i = 0; i < 4; i++)
            assertEquals(AppState.drawable("cnumb" + hhmm.charAt(i)),
                    AppState.shown((ImageView) shown.findViewById(views[i])));
        // imageViewz shows the style's z drawable.
        assertEquals(AppState.drawable("cnumbz"), AppState.shown((ImageView) shown.findViewById(R.id.imageViewz)));

        // Tapping the clickme view is expected to open ZuluTime3.
        shown.findViewById(R.id.clickme).performClick();
        assertEquals(ZuluTime3.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheAppUpdatesPlacedWidgets() throws Exception {
        AppState.fresh();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        home.createWidget(ZuluWidget.class, R.layout.zulu_widget);
        // Uses up the start caused by placing the widget, so the check after destroy sees only the
        // new start.
        startedTimerTick();

        Robolectric.buildActivity(ZuluTime3.class).setup().destroy();
        // Runs the work queued by destroy before the second check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        startedTimerTick();
    }
}
