/*
 * Tests the Zulu page, which a fresh start opens. Its fl_list has 29 rows, with the current UTC
 * hour at position 5 shown bold in theme colour 1. A tapped row takes colour 2, while plain rows
 * keep colour 0. The seek bar shifts the shown time by progress minus 12 hours; for example, 24
 * gives +12 and 11 gives -1.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class fZuluTest {

    /**
     * Kept so the pause test can drive the same activity's lifecycle.
     */
    private ActivityController<ZuluTime3> controller;
    private ZuluTime3 activity;

    @Before
    public void openZuluPage() throws Exception {
        // Nothing is saved, so the activity opens on its default page, nav_zulu, as cStylesTest
        // checks.
        AppState.fresh();
        controller = Robolectric.buildActivity(ZuluTime3.class).setup();
        activity = controller.get();
    }

    /**
     * Builds a new row view for the position and reads its background; rows are expected to be
     * TextViews with a ColorDrawable.
     */
    private int rowColor(ListView list, int row) {
        TextView tv = (TextView) list.getAdapter().getView(row, null, list);
        return ((ColorDrawable) tv.getBackground()).getColor();
    }

    @Test
    public void nowRowIsBoldAndATappedRowIsHighlighted() {
        ListView list = activity.findViewById(R.id.fl_list);
        TypedArray colors = activity.getTheme().obtainStyledAttributes(R.styleable.myColorElements);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Row 5 is expected to hold the current hour, written as "= HHZ".
        String nowRow = list.getAdapter().getItem(5).toString();

        assertEquals(29, list.getAdapter().getCount());
        assertTrue(nowRow, nowRow.contains(String.format("= %02dZ", utc.get(Calendar.HOUR_OF_DAY))));
        assertEquals(colors.getColor(1, 0), rowColor(list, 5));
        assertEquals(Typeface.BOLD, ((TextView) list.getAdapter().getView(5, null, list)).getTypeface().getStyle());

        AppState.tap(list, 8);
        assertEquals(colors.getColor(2, 0), rowColor(list, 8));
        // Row 3 is neither the current hour nor tapped, so it keeps colour 0. Row 5 keeps its
        // current-hour colour after a tap elsewhere.
        assertEquals(colors.getColor(0, 0), rowColor(list, 3));
        assertEquals(colors.getColor(1, 0), rowColor(list, 5));
    }

    @Test
    public void seekBarShiftsTheZuluTime() {
        SeekBar seek = activity.findViewById(R.id.fl_seek);
        TextView slide = activity.findViewById(R.id.fl_txtslide);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Twelve hours either way: one of the two always wraps past midnight.
        seek.setProgress(24);
        // Plus 12 and minus 12 land on the same hour of day, so both use (hour + 12) % 24; for
        // example, 20:15 gives "0815".
        assertEquals(String.format("current time plus 12 hours = %02d%02d Z",
                (utc.get(Calendar.HOUR_OF_DAY) + 12) % 24, utc.get(Calendar.MINUTE)), slide.getText().toString());
        seek.setProgress(0);
        assertEquals(String.format("current time minus 12 hours = %02d%02d Z",
                (utc.get(Calendar.HOUR_OF_DAY) + 12) % 24, utc.get(Calendar.MINUTE)), slide.getText().toString());

        seek.setProgress(11);
        // Adding 23 modulo 24 subtracts one hour without going negative; for example, hour 00
        // gives 23.
        assertEquals(String.format("current time minus 1 hour = %02d%02d Z",
                (utc.get(Calendar.HOUR_OF_DAY) + 23) % 24, utc.get(Calendar.MINUTE)), slide.getText().toString());

        // Progress 12 means no shift, so the label shows the instructions string instead of a
        // time.
        seek.setProgress(12);
        assertEquals(activity.getString(R.string.seekbarinstructions), slide.getText().toString());
    }

    @Test
    public void pauseStopsTheRedrawAndResumeStartsIt() {
        AppState.pauseAndResume(controller);
    }
}
