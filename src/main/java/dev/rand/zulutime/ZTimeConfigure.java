/*
 * Lets the user pick a digit set and a color for the clock widget, with a live UTC preview clock.
 * The style is a string of a color letter, then "num", then a set letter, as in "bnumc". Picking a
 * set from the list or tapping a color button rewrites curStyle, saves it through cStyles at once,
 * and redraws the preview clock and the color buttons. Since every change is saved immediately,
 * Cancel writes back the style read at start, while Add Widget starts TimerTick and returns the
 * widget id with RESULT_OK. While the activity is resumed, a Handler redraws the preview at each
 * minute boundary.
 */
package dev.rand.zulutime;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class ZTimeConfigure extends AppCompatActivity implements View.OnClickListener {
    private BaseAdapter myAdapter;
    private ImageView ivh1,ivh10,ivm1,ivm10,ivz;

    private String pkg;
    private Handler m_handler;
    private Runnable m_runnable;

    /**
     * The order sets the drawable suffixes: ten digits and then "z" for the zulu marker, each
     * matching an image view id made of "i" and that character.
     */
    private final String sDigits="0123456789z";
    /**
     * Each letter is one digit set and one row of the list.
     */
    private final String sSets="abcdefghij";
    /**
     * Each letter is one color, matching the buttons config_colora to config_colorf.
     */
    private final String sColors="abcdef";

    /**
     * Stays invalid if the launching intent has no extras; it is returned this way in either
     * result.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Resources resources=null;
    private String curStyle=null;
    private String origStyle=null;
    private cStyles mStyles=null;
    private boolean firstpass=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configure);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        m_handler = new Handler(Looper.myLooper());

        resources = getResources();
        pkg=getPackageName();
        mStyles = cStyles.getSystemStyles(getApplicationContext());
        curStyle = mStyles.RetrieveStyle();
        // Kept so that Cancel can restore it after the changes saved below.
        origStyle = curStyle;

        // Global clock:
        ivh10 = findViewById(resources.getIdentifier("config_h10", "id", pkg));
        ivh1 = findViewById(resources.getIdentifier("config_h1", "id", pkg));
        ivm10 = findViewById(resources.getIdentifier("config_m10", "id", pkg));
        ivm1 = findViewById(resources.getIdentifier("config_m1", "id", pkg));
        ivz  = findViewById(resources.getIdentifier("config_z", "id", pkg));

        // Scrolling digits configuration
        final ListView lv = findViewById(R.id.config_font);
        // The adapter reads curStyle in each getView call, so a color change only needs
        // notifyDataSetChanged to recolor every row.
        class MyAdapter extends BaseAdapter {
            private boolean b_showSets;
            public MyAdapter() {
            }
            @Override public Object getItem(int position) {
                // Positions past the end fall back to the first set.
                if (position >= sSets.length()) return 'a';
                else return sSets.charAt(position);
            }
            @Override public long getItemId(int position) { return position; }
            @Override public int getCount() { return sSets.length(); }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                char charset = sSets.charAt(position);
                char colorset = curStyle.charAt(0);
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_alldigits, parent, false);
                }
                ImageView iv;
                for (int i = 0; i < sDigits.length(); i++) {
                    char digit = sDigits.charAt(i);
                    // Builds names such as "bnumc7" for color b, set c and digit 7, or "bnumcz"
                    // for the marker.
                    String drawname = String.format("%cnum%c%c", colorset, charset, digit);
                    String viewname = String.format("i%c", digit);
                    int drawid = resources.getIdentifier(drawname, "drawable", pkg);
                    // Reuses a recycled row when one is passed in, and finds each of its eleven
                    // image views by name.
                    iv = convertView.findViewById(resources.getIdentifier(viewname, "id", pkg));
                    iv.setImageResource(drawid);
                }
                return convertView;
            }
        }

        lv.setAdapter(myAdapter=new MyAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                char digitset = sSets.charAt(position);
                // Keeps the current color letter and swaps in the chosen set, so "bnuma" with set
                // c becomes "bnumc".
                curStyle = String.format("%cnum%c", curStyle.charAt(0), digitset);
                mStyles.SaveStyle(curStyle);
                DrawClock();
                // The color buttons show the marker in the current set, so they must be redrawn
                // along with the clock.
                DrawColors();
            }
        });

        ImageButton ib;
        int id;
        // Button ids are resolved by name, and a color letter with no matching view id is skipped.
        for (int i = 0; i < sColors.length(); i++) {
            String cid=String.format("config_color%c", sColors.charAt(i));
            id = resources.getIdentifier(cid, "id", pkg);
            if (id != 0) {
                ib = findViewById(id);
                ib.setOnClickListener(this);
            }
        }

        // Click handlers:
        Button btn = findViewById(R.id.config_addwidget);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context context = getApplicationContext();

                // On O and later a service started this way must call startForeground soon after,
                // which TimerTick does on its first start command.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(new Intent(context.getApplicationContext(), TimerTick.class));
                else
                    context.startService(new Intent(context.getApplicationContext(), TimerTick.class));
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
        btn = findViewById(R.id.config_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context context = getApplicationContext();
                // Restores the starting style, undoing every change saved during this session.
                cStyles.getSystemStyles(context).SaveStyle(origStyle);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
                setResult(RESULT_CANCELED , resultValue);
                finish();
            }
        });

        DrawClock();
        DrawColors();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first run happens at once and then waits for the next whole minute: at 42 seconds
        // past, it waits (60 - 42) * 1000 = 18000 ms, and after that every 60000 ms, so redraws
        // stay close to minute boundaries.
        m_runnable = new Runnable() {
            @Override
            public void run() {
                DrawClock();
                if (firstpass==false)
                    m_handler.postDelayed(this, 60 * 1000);
                else {
                    Calendar c = Calendar.getInstance();
                    int seconds = c.get(Calendar.SECOND);
                    m_handler.postDelayed(this, (60 - seconds) * 1000);

                    firstpass = false;
                }
            }
        };

        m_handler.post(m_runnable);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the repeating redraw, and resetting firstpass makes the next onResume line up with
        // the minute again.
        m_handler.removeCallbacks(m_runnable);
        firstpass = true;
    }

    @Override
    public void onClick(View v)
    {
        // Only the color buttons have this activity as their click listener, so the default case
        // stands for config_colorf.
        int cvid = v.getId();
        char colorid;
        switch(cvid) {
            case R.id.config_colora:
                colorid='a';
                break;
            case R.id.config_colorb:
                colorid='b';
                break;
            case R.id.config_colorc:
                colorid='c';
                break;
            case R.id.config_colord:
                colorid='d';
                break;
            case R.id.config_colore:
                colorid='e';
                break;
            default:
                colorid='f';
                break;
        }
        String curBase;

        // Drops only the color letter, so "bnumc" with color d becomes "dnumc".
        curBase = curStyle.substring(1);
        curStyle = String.format("%c%s", colorid, curBase);
        mStyles.SaveStyle(curStyle);

        // Row images carry the color letter in their names, so the list has to rebind.
        myAdapter.notifyDataSetChanged();

        DrawClock();
        DrawColors();
    }

    private void DrawColors()
    {
        int colorid;
        char ch;
        String curBase;
        String resname;

        curBase = curStyle.substring(1);
        for (int i = 0; i < sColors.length(); i++) {
            ch = sColors.charAt(i);
            // Each button shows the current set's marker in its own color: with curStyle "bnumc",
            // button a gets "anumcz".
            resname = String.format("%c%sz", ch, curBase);
            colorid = resources.getIdentifier(resname, "drawable", pkg);

            resname = String.format("config_color%c", ch);
            ImageButton ib = findViewById(resources.getIdentifier(resname, "id", pkg));
            ib.setImageResource(colorid);
        }
    }

    private void DrawClock() {
        Calendar c;
        int h, m;

        // HOUR_OF_DAY gives 0 to 23, and / and % split it into tens and units, so 17:04 gives 1,
        // 7, 0 and 4.
        c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        h = c.get(Calendar.HOUR_OF_DAY);
        m = c.get(Calendar.MINUTE);

        ivh10.setImageResource(mStyles.Digit(h / 10));
        ivh1.setImageResource(mStyles.Digit(h % 10));
        ivm10.setImageResource(mStyles.Digit(m / 10));
        ivm1.setImageResource(mStyles.Digit(m % 10));
        ivz.setImageResource(mStyles.ZuluDigit());
    }
}
