package dev.rand.zulutime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a tap on its icon does, with Robolectric as the host, and prints what the
 * screen shows. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        ZuluTime3 activity = Robolectric.buildActivity(ZuluTime3.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Page: " + activity.pagetitle.getText());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
