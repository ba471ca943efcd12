/*
 * Describes one clock as a color index and a time zone ID, with parallel background and text color
 * tables picked by that index. The setters ignore invalid input and keep the previous value.
 * toString and fromString convert to and from a compact string: the index digit followed by the
 * zone ID.
 */
package dev.rand.zulutime;

import android.graphics.Color;

import java.util.TimeZone;

public class cLocaleClock
{
    private int colorset=DEFAULTCOLORID;
    private String timezone=DEFAULTTIMEZONE;

    /**
     * Indexed by colorset; entry i pairs with txtcolor[i], and numstyles must match the length of
     * both tables.
     */
    private static final int[] bkgds={
            Color.parseColor("#010101"),    // Black
            Color.parseColor("#2222aa"),    // Blue
            Color.parseColor("#aa2222"),    // Red
            Color.parseColor("#22ee22"),    // Green
            Color.parseColor("#eeee22"),    // Yellow
            Color.parseColor("#eeeeee"),    // White
    };
    private static final int[] txtcolor={
            Color.parseColor("#eeeeee"),    // White
            Color.parseColor("#eeee22"),    // Yellow
            Color.parseColor("#22eeee"),    // Cyan
            Color.parseColor("#ee22ee"),    // Magenta
            Color.parseColor("#2222ee"),    // Blue
            Color.parseColor("#010101"),    // Black
    };

    private static final String DEFAULTTIMEZONE="Zulu";
    private static final int DEFAULTCOLORID=1;
    private static final int numstyles=6;

    public cLocaleClock() {
    }

    public static cLocaleClock Clone(cLocaleClock obj)
    {
        cLocaleClock newobj;

        newobj = new cLocaleClock();
        newobj.timezone = obj.timezone;
        newobj.colorset = obj.colorset;
        return newobj;
    }

    public static cLocaleClock Create(String timezone, int colorset)
    {
        cLocaleClock obj;

        obj = new cLocaleClock();
        obj.SetTimeZone(timezone);
        obj.SetStyle(colorset);

        return obj;
    }

    public static int GetColor(int style)
    {
        // Falls back to the default index 1 when style is outside 0 to 5.
        int c=bkgds[DEFAULTCOLORID];
        if (style>=0 && style<numstyles)
            c=bkgds[style];
        return c;
    }

    public int GetBackground()
    {
        // Relies on colorset being between 0 and 5, since no range check is done here.
        return bkgds[colorset];
    }

    public int GetTextColor()
    {
        return txtcolor[colorset];
    }

    public int GetStyle()
    {
        return colorset;
    }

    public void SetStyle(int colorset)
    {
        if (colorset>=0 && colorset<numstyles)
            this.colorset=colorset;
    }

    public String GetTimeZone()
    {
        return timezone;
    }

    public static String[] GetTimeZones()
    {
        return TimeZone.getAvailableIDs();
    }

    public void SetTimeZone(String timezone)
    {
        boolean valid=false;
        String []tzids;

        tzids=GetTimeZones();
        // A linear scan over all zone IDs; an unknown ID keeps the previous zone, which starts as
        // "Zulu".
        for (String tzid : tzids) {
            if (timezone.equals(tzid)) {
                valid = true;
                break;
            }
        }
        if (valid)
            this.timezone=timezone;
    }

    public String toString()
    {
        // Colorset 2 with zone "UTC" gives "2UTC".
        return String.format("%d%s", colorset, timezone);
    }

    public static cLocaleClock fromString(String in)
    {
        cLocaleClock ret = new cLocaleClock();
        // Takes the first character as a single digit, so only indexes 0 to 9 can round-trip;
        // "2UTC" gives colorset 2 and zone "UTC".
        ret.colorset=in.charAt(0)-'0';
        ret.timezone=in.substring(1);
        return ret;
    }

    public static int GetClockColorAt(int color) {
        int ret = 0;
        // Unlike GetColor, an index out of range gives 0 rather than the default background.
        if (color >= 0 && color < numstyles)
            ret = bkgds[color];
        return ret;
    }
}
