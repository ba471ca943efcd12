/*
 * Checks cLocaleClock's saved form, which is one style digit followed by a time-zone id. Also
 * checks that the setters ignore an unknown zone and a refused style such as 6, keeping the values
 * they had.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class cLocaleClockTest {

    @Test
    public void savedFormIsStyleDigitThenZone() {
        // "4America/New_York" splits into style 4 and zone "America/New_York", and toString
        // rebuilds the same string.
        cLocaleClock clock = cLocaleClock.fromString("4America/New_York");
        assertEquals(4, clock.GetStyle());
        assertEquals("America/New_York", clock.GetTimeZone());
        assertEquals("4America/New_York", clock.toString());
    }

    @Test
    public void unknownZoneAndStyleKeepThePreviousValues() {
        cLocaleClock clock = cLocaleClock.Create("Europe/Paris", 2);
        clock.SetTimeZone("Mars/Olympus");
        // Style 6 is refused here, while 4 was accepted above.
        clock.SetStyle(6);
        assertEquals("2Europe/Paris", clock.toString());
    }
}
