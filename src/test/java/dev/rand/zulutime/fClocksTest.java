/*
 * Tests the Clocks page of ZuluTime3, opened with saved page 1. Its clock list is saved under
 * "clocks" as entries like "3Asia/Tokyo" joined by ';'. The add and edit buttons and a double tap
 * on a row open the ftm_clocked editor; ok saves, while cancel leaves the saved list as it was.
 * The tests also check that the list survives a restart, that removing the last clock leaves the
 * default "1Zulu", and that pausing stops the redraw.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class fClocksTest {

    /**
     * Set by openClocksPage and used by click and tap, so both act on the most recently opened
     * activity.
     */
    private ZuluTime3 activity;

    private ZuluTime3 openClocksPage() throws Exception {
        AppState.fresh().edit().putInt("page", 1).commit();
        return activity = Robolectric.buildActivity(ZuluTime3.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void tap(int listId, int position) {
        AppState.tap(activity.findViewById(listId), position);
    }

    private String saved() {
        return AppState.prefs().getString("clocks", "");
    }

    @Test
    public void addEditAndRemoveClocks() throws Exception {
        openClocksPage();
        ListAdapter zones = ((ListView) activity.findViewById(R.id.clocked_tzlist)).getAdapter();
        // Finds Tokyo's row in the zone list by its value rather than by a fixed index.
        int tokyo = 0;
        while (!zones.getItem(tokyo).equals("Asia/Tokyo")) tokyo++;

        click(R.id.ftm_add);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ftm_clocked).getVisibility());
        tap(R.id.clocked_tzlist, tokyo);
        click(R.id.clocked_color3);
        click(R.id.clocked_ok);
        assertEquals(View.GONE, activity.findViewById(R.id.ftm_clocked).getVisibility());
        // The default "1Zulu" stays first, and the new clock is appended with colour 3 as its
        // leading digit.
        assertEquals("1Zulu;3Asia/Tokyo", saved());

        click(R.id.ftm_add);
        click(R.id.clocked_color0);
        click(R.id.clocked_cancel);
        assertEquals("1Zulu;3Asia/Tokyo", saved());

        // The list comes back on the next start.
        openClocksPage();
        // This list belongs to the reopened activity and is checked again after the removal below.
        ListView list = activity.findViewById(R.id.ftm_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Asia/Tokyo", ((TextView) row.findViewById(R.id.lc_timezone)).getText().toString());
        // cLocaleClock.GetColor(3) gives the face colour for style 3, which the row's clock face
        // should show.
        assertEquals(cLocaleClock.GetColor(3),
                ((ColorDrawable) row.findViewById(R.id.lc_clockface).getBackground()).getColor());

        // A double tap opens the editor on that clock.
        tap(R.id.ftm_list, 1);
        // The second tap on the same row counts as the double tap.
        tap(R.id.ftm_list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ftm_clocked).getVisibility());
        click(R.id.clocked_color5);
        click(R.id.clocked_ok);
        assertEquals("1Zulu;5Asia/Tokyo", saved());

        // The editor is expected to open on the Tokyo row chosen above, and its remove button
        // drops only that entry.
        click(R.id.ftm_edit);
        click(R.id.clocked_remove);
        assertEquals("1Zulu", saved());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void removingTheLastClockLeavesTheDefaultClock() throws Exception {
        // openClocksPage calls fresh(), which only drops the cached cStyles, so this saved
        // "clocks" value survives into the page.
        AppState.prefs().edit().putString("clocks", "4Asia/Tokyo").commit();
        openClocksPage();

        // With Tokyo as the only clock, removing it leaves the default "1Zulu" rather than an
        // empty list.
        click(R.id.ftm_remove);
        assertEquals("1Zulu", saved());
        assertEquals(1, ((ListView) activity.findViewById(R.id.ftm_list)).getAdapter().getCount());
    }

    @Test
    public void pauseStopsTheRedrawAndResumeStartsIt() throws Exception {
        AppState.fresh().edit().putInt("page", 1).commit();
        AppState.pauseAndResume(Robolectric.buildActivity(ZuluTime3.class).setup());
    }
}
