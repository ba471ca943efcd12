package dev.rand.zulutime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Each test starts as a freshly installed app: the process-wide cStyles is dropped, so that it
 * reads this test's preferences.
 */
class AppState {

    static SharedPreferences fresh() throws ReflectiveOperationException {
        Field styles = cStyles.class.getDeclaredField("styles");
        styles.setAccessible(true);
        styles.set(null, null);
        return prefs();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("zuluwidget", Context.MODE_PRIVATE);
    }

    /** The drawable resource an image view shows. */
    static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A tap on one row of a list. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Whether a task, such as a page's next redraw, still waits on the main thread. */
    private static boolean redrawWaits() {
        shadowOf(Looper.getMainLooper()).idle();
        return !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }

    /** Pausing a screen stops its minute redraw, and resuming starts it again. */
    static void pauseAndResume(ActivityController<?> screen) {
        screen.pause();
        assertFalse(redrawWaits());
        screen.resume();
        assertTrue(redrawWaits());
    }

    static int drawable(String name) {
        return RuntimeEnvironment.getApplication()
                .getResources().getIdentifier(name, "drawable", "dev.rand.zulutime");
    }
}
