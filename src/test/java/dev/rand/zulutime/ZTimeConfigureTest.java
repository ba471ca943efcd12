/*
 * Robolectric tests of the widget configuration screen ZTimeConfigure. open() starts it as a
 * configure request for widget id 7, with the saved style "bnumd". The tests check that colour and
 * font choices write the style string at once and redraw the previews. They also check that the
 * add button returns RESULT_OK with the id and starts TimerTick, that cancel puts back the opening
 * style, and that pausing stops the minute redraw.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ZTimeConfigureTest {

    private ZTimeConfigure open() throws Exception {
        // fresh() drops the cached cStyles first, so the screen reads this "bnumd" rather than a
        // style kept from an earlier test.
        AppState.fresh().edit().putString("style", "bnumd").commit();
        // Id 7 is the value both result checks expect back in the result intent.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(ZTimeConfigure.class, intent).setup().get();
    }

    @Test
    public void choicesSaveTheStyleAndAddWidgetStartsTimerTick() throws Exception {
        ZTimeConfigure screen = open();
        // Colour button e replaces the first letter, so "bnumd" becomes "enumd".
        screen.findViewById(R.id.config_colore).performClick();
        assertEquals("enumd", AppState.prefs().getString("style", ""));
        // Font row 9 is expected to replace the last letter with j, so "enumd" becomes "enumj".
        AppState.tap(screen.findViewById(R.id.config_font), 9);
        assertEquals("enumj", AppState.prefs().getString("style", ""));
        // The m1 preview shows the units digit of the current UTC minute; for example, minute 47
        // gives drawable "enumj7".
        int minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
        assertEquals(AppState.drawable("enumj" + minute % 10), AppState.shown(screen.findViewById(R.id.config_m1)));
        // Colour buttons preview in the chosen font, so button b shows "bnumjz".
        assertEquals(AppState.drawable("bnumjz"), AppState.shown(screen.findViewById(R.id.config_colorb)));

        screen.findViewById(R.id.config_addwidget).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // getNextStartedService takes the earliest queued start, so TimerTick must be the first
        // service this screen started.
        assertEquals(TimerTick.class.getName(),
                shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelRestoresTheStyleItOpenedWith() throws Exception {
        ZTimeConfigure screen = open();
        screen.findViewById(R.id.config_colora).performClick();
        screen.findViewById(R.id.config_cancel).performClick();

        assertEquals("bnumd", AppState.prefs().getString("style", ""));
        // Cancelling still hands back the widget id in the result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void pauseStopsTheRedrawAndResumeStartsIt() throws Exception {
        AppState.fresh();
        // This screen is built without a configure intent and with no saved style.
        AppState.pauseAndResume(Robolectric.buildActivity(ZTimeConfigure.class).setup());
    }
}
