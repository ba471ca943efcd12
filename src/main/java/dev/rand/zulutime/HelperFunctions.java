package dev.rand.zulutime;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Shared string constants plus small helpers for formatting HTML text and clamping integer
 * settings.
 */
public class HelperFunctions {
    public static String LOGGER = "ZuluTime zulutime";
    public static final String STARTCONFIG="startcfg";

    /**
      *  Html is deprecated by Android (as of SDK 24), so we only use it when using older devices.
      *  By abstracting it into a function, it makes this easy to change in one place.
      */
    static Spanned Html(String source)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Returns defval when value lies outside minval..maxval inclusive, e.g. ForceLimit(7, 0, 5, 2)
     * gives 2 while ForceLimit(5, 0, 5, 2) gives 5.
     */
    public static int ForceLimit(int value, int minval, int maxval, int defval)
    {
        if (value < minval || value > maxval)
            value = defval;

        return value;
    }
}
