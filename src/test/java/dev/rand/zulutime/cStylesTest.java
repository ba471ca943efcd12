/*
 * Tests how cStyles reads its settings. An old digit-style setting saved through mySharedPrefs
 * turns into the "style" string. With nothing saved, a default style is shown but not written. An
 * unset or unknown page or theme falls back to the Zulu page and ThemeLight.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class cStylesTest {

    @Test
    public void oldLightSettingBecomesTheSavedStyle() throws Exception {
        AppState.fresh();
        // Old setting 3 is expected to become style "fnumb", so digit 0 draws fnumb0 and the
        // string is written to preferences.
        new mySharedPrefs(RuntimeEnvironment.getApplication()).SetWidgetDigitStyle(3);

        int zero = cStyles.getSystemStyles(RuntimeEnvironment.getApplication()).Digit(0);

        assertEquals(AppState.drawable("fnumb0"), zero);
        assertEquals("fnumb", AppState.prefs().getString("style", ""));
    }

    @Test
    public void withNothingSavedTheFavouriteStyleIsShownUnsaved() throws Exception {
        AppState.fresh();

        // With nothing saved, the Zulu digit comes from "bnuma", yet "style" stays empty.
        int zulu = cStyles.getSystemStyles(RuntimeEnvironment.getApplication()).ZuluDigit();

        assertEquals(AppState.drawable("bnumaz"), zulu);
        assertEquals("", AppState.prefs().getString("style", ""));
    }

    @Test
    public void unsetOrUnknownPageAndThemeFallBackToZuluAndLight() throws Exception {
        AppState.fresh();
        cStyles styles = cStyles.getSystemStyles(RuntimeEnvironment.getApplication());
        assertEquals(R.navigation.nav_zulu, styles.GetPreferredNavigation());
        assertEquals(R.style.ThemeLight, styles.GetPreferredTheme().GetThemeId());

        // Page 9 and theme -5 are values that are not handled, and they must give the same
        // defaults as an unset page and theme.
        AppState.prefs().edit().putInt("page", 9).putInt("apptheme", -5).commit();
        assertEquals(R.navigation.nav_zulu, styles.GetPreferredNavigation());
        assertEquals(R.style.ThemeLight, styles.GetPreferredTheme().GetThemeId());
    }
}
