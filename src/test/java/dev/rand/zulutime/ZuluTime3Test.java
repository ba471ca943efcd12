/*
 * Checks that ZuluTime3 opens on the page and theme saved in preferences, and that the bottom
 * navigation switches both the page and its title.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;

import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZuluTime3Test {

    @Test
    public void opensSavedPageWithSavedThemeAndSwitchesPages() throws Exception {
        // Page 2 is expected to open nav_temps, and apptheme 1 is expected to give a theme whose
        // colour at index 1 of myColorElements is #4DD0E1.
        AppState.fresh().edit().putInt("page", 2).putInt("apptheme", 1).commit();

        ZuluTime3 activity = Robolectric.buildActivity(ZuluTime3.class).setup().get();

        // This reads index 1 of myColorElements from the activity's theme, which shows which theme
        // setup() applied.
        TypedArray colors = activity.getTheme().obtainStyledAttributes(R.styleable.myColorElements);
        assertEquals(Color.parseColor("#4DD0E1"), colors.getColor(1, 0));
        assertEquals(R.id.nav_temps, Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertEquals("Temps", activity.pagetitle.getText().toString());

        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_clocks);
        // The page switch runs as queued main-thread work, so the looper is idled before the
        // destination and title are read.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_clocks, Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertEquals("Clocks", activity.pagetitle.getText().toString());
    }
}
