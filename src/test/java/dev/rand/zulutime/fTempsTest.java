/*
 * Tests the Temps page, saved page 2. Whichever field has focus drives the other, a lone minus
 * sign counts as zero, and ft_list holds a fixed conversion table.
 */
package dev.rand.zulutime;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class fTempsTest {

    @Test
    public void eachFieldFillsTheOther() throws Exception {
        AppState.fresh().edit().putInt("page", 2).commit();
        ZuluTime3 activity = Robolectric.buildActivity(ZuluTime3.class).setup().get();
        EditText celsius = activity.findViewById(R.id.ft_c);
        EditText fahrenheit = activity.findViewById(R.id.ft_f);

        // The focused field is the source of the conversion, so focus moves before each setText.
        celsius.requestFocus();
        celsius.setText("100");
        assertEquals("212.0", fahrenheit.getText().toString());
        // "-" alone is expected to convert as 0 C, giving 32.0 F.
        celsius.setText("-");
        assertEquals("32.0", fahrenheit.getText().toString());

        fahrenheit.requestFocus();
        fahrenheit.setText("-40");
        assertEquals("-40.0", celsius.getText().toString());

        ListView table = activity.findViewById(R.id.ft_list);
        // There are 22 rows from -27 C to 36 C, 3 degrees apart (-27 + 21 × 3 = 36). Positive
        // values get a leading space so they line up with the minus sign.
        assertEquals(22, table.getAdapter().getCount());
        assertEquals("-27 C = -16.6 F", table.getAdapter().getItem(0));
        assertEquals(" 36 C = 96.8 F", table.getAdapter().getItem(21));
    }
}
