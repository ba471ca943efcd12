/*
 * Tests the Config page of ZuluTime3, opened with saved page 3. Tapping a colour or font writes
 * the digit style and redraws the previews. Choosing a start page and theme saves both, finishes
 * the activity and starts it again with action "C". That restart opens on Config with the new
 * theme, while a later plain start uses the saved start page.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.Spinner;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class fConfigTest {

    /**
     * A null intent gives a plain start, while the captured restart intent is passed through to
     * repeat the relaunch.
     */
    private ZuluTime3 open(Intent intent) {
        return Robolectric.buildActivity(ZuluTime3.class, intent).setup().get();
    }

    @Test
    public void colourAndSetSaveTheDigitStyle() throws Exception {
        AppState.fresh().edit().putInt("page", 3).commit();
        ZuluTime3 activity = open(null);

        // Starting from no saved style, colour d gives "dnuma"; font row 2 then sets the last
        // letter to c.
        activity.findViewById(R.id.cfg_colord).performClick();
        assertEquals("dnuma", AppState.prefs().getString("style", ""));
        AppState.tap(activity.findViewById(R.id.cfg_font), 2);
        assertEquals("dnumc", AppState.prefs().getString("style", ""));

        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // cfg_h10 previews the tens digit of the UTC hour; for example, hour 17 gives "dnumc1".
        assertEquals(AppState.drawable("dnumc" + hour / 10), AppState.shown(activity.findViewById(R.id.cfg_h10)));
        assertEquals(AppState.drawable("dnumcz"), AppState.shown(activity.findViewById(R.id.cfg_z)));
        // Colour buttons show their colour in the current font, so the button for colour a shows
        // "anumcz".
        assertEquals(AppState.drawable("anumcz"), AppState.shown(activity.findViewById(R.id.cfg_colora)));
    }

    @Test
    public void startPageAndThemeApplyOnTheNextStart() throws Exception {
        AppState.fresh().edit().putInt("page", 3).commit();
        ZuluTime3 activity = open(null);

        ((Spinner) activity.findViewById(R.id.cfg_prefpage)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.cfg_apptheme)).setSelection(3);
        // Spinner selection callbacks arrive through the main looper, so it is idled before the
        // saved values are read.
        ShadowLooper.idleMainLooper();
        // Start page 1 and theme 3 are stored as the spinner positions.
        assertEquals(1, AppState.prefs().getInt("page", -1));
        assertEquals(3, AppState.prefs().getInt("apptheme", -1));
        assertTrue(activity.isFinishing());

        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Action "C" is expected to reopen the Config page whatever start page is saved.
        assertEquals("C", restart.getAction());
        ZuluTime3 restarted = open(restart);
        assertEquals(R.id.nav_cfg, Navigation.findNavController(restarted, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertEquals("Config", restarted.pagetitle.getText().toString());
        TypedArray colors = restarted.getTheme().obtainStyledAttributes(R.styleable.myColorElements);
        // Theme 3 is expected to have #1B5E20 at index 1 of myColorElements.
        assertEquals(Color.parseColor("#1B5E20"), colors.getColor(1, 0));

        // fresh() keeps preferences, so this plain start opens saved page 1, the Clocks page.
        AppState.fresh();
        ZuluTime3 next = open(null);
        assertEquals(R.id.nav_clocks, Navigation.findNavController(next, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
    }

    @Test
    public void pauseStopsTheRedrawAndResumeStartsIt() throws Exception {
        AppState.fresh().edit().putInt("page", 3).commit();
        AppState.pauseAndResume(Robolectric.buildActivity(ZuluTime3.class).setup());
    }
}
