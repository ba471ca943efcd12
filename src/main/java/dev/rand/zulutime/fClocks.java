/*
 * Shows the current UTC and local time above a list of user clocks, each drawn with its own time
 * zone, text color and background. A Handler redraws everything at each minute boundary while the
 * fragment is resumed. Edit, add and remove buttons, or a quick double tap on a row, open an
 * overlay editor that works on a copy held in clockEditing. Committing writes the list back
 * through cStyles.SetClockArray. The flag bEditing gates most actions so that only one edit runs
 * at a time.
 */
package dev.rand.zulutime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class fClocks extends Fragment implements View.OnClickListener {

    /**
     * Two taps on list rows less than this many milliseconds apart open the editor.
     */
    private static long DOUBLECLICKSPEED = 400;

    /**
     * Index of the highlighted row. While a new clock is being added it equals the list size, one
     * past the last row.
     */
    private int selection = 0;
    /**
     * The same list object that cStyles.GetClockArray returned, changed in place by delete, add
     * and edit.
     */
    private ArrayList<cLocaleClock> mClocks = null;
    private Context context = null;


    private long lastclick;

    private BaseAdapter mAdapter = null;

    private TextView tvzulu;
    private TextView tvlocal;

    /**
     * True until the first redraw has aligned the timer to the start of the next minute.
     */
    private boolean m_firstpass = true;

    // Control the redraw of the screen
    private Handler m_handler;
    private Runnable m_runnable;

    private View myview;

    private boolean bEditing=false;
    private boolean bNewClock=false;
    /**
     * Copy of the clock being edited, or a new clock; it enters mClocks only in CommitEdit.
     */
    private cLocaleClock clockEditing=new cLocaleClock();
    private ArrayList<String> mTimezones=null;
    private int selectedzone=0;
    private ConstraintLayout mEditor=null;

    private ArrayAdapter<String> mTZAdapter=null;

    /**
     * Button position i selects style i in onClick and is painted with cLocaleClock.GetColor(i).
     */
    private static final int[] ColorButtons = {R.id.clocked_color0,R.id.clocked_color1,R.id.clocked_color2,R.id.clocked_color3,R.id.clocked_color4,R.id.clocked_color5};

    public fClocks() {

    }

    public static fClocks newInstance() {
        return new fClocks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        myview= inflater.inflate(R.layout.frag_clocks,container,false);
        context=container.getContext();
        // Redraw callbacks are posted to the looper of the thread creating the view.
        m_handler = new Handler(Looper.myLooper());

        mClocks=cStyles.getSystemStyles(context).GetClockArray();

        // Get the TextViews and all user configurable views
        tvzulu = myview.findViewById(R.id.ftm_tvzulutime);
        tvlocal = myview.findViewById(R.id.ftm_tvlocaltime);


        // getView inflates a new row for every call and paints it in the clock's own time zone and
        // colors.
        class myAdapter extends BaseAdapter {

            @Override
            public int getCount() { return mClocks.size(); }

            @Override
            public Object getItem(int i) {
                return mClocks.get(i);
            }

            @Override
            public long getItemId(int i) { return mClocks.get(i).GetStyle(); }

            @Override
            public View getView(int pos, View convertView, ViewGroup viewGroup) {

                cLocaleClock clock=mClocks.get(pos);

                convertView = LayoutInflater.from(context).inflate(R.layout.localeclock,viewGroup,false);

                int txtcolor=clock.GetTextColor();
                int backcolor=clock.GetBackground();

                String tz=clock.GetTimeZone();
                TimeZone tmzn=TimeZone.getTimeZone(tz);

                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tz));
                SimpleDateFormat sdfd = new SimpleDateFormat("h:mm aa");
                sdfd.setTimeZone(tmzn);

                SimpleDateFormat sdft = new SimpleDateFormat("EEE MMM d, yyyy");
                sdft.setTimeZone(tmzn);

                TextView text = convertView.findViewById(R.id.lc_timezone);
                text.setText(tz);
                text.setTextColor(txtcolor);
                text = convertView.findViewById(R.id.lc_time);
                text.setTextColor(txtcolor);
                text.setText(sdfd.format(cal.getTime()));
                text = convertView.findViewById(R.id.lc_date);
                text.setTextColor(txtcolor);
                text.setText(sdft.format(cal.getTime()));

                convertView.findViewById(R.id.lc_clockface).setBackgroundColor(backcolor);

                // Highlight colors come from the current theme's attributes, with #99AAAAAA used
                // for any attribute that is missing.
                int unselectedcolor = Color.parseColor("#99AAAAAA");
                int selectedcolor = unselectedcolor;
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(R.styleable.myColorElements);
                selectedcolor=ta.getColor(R.styleable.myColorElements_colorRowHighlight, selectedcolor);
                unselectedcolor=ta.getColor(R.styleable.myColorElements_colorRowPlain, unselectedcolor);
                ta.recycle();
                FrameLayout outline = convertView.findViewById(R.id.lc_outline);
                if(pos==selection)
                    outline.setBackgroundColor(selectedcolor);
                else
                    outline.setBackgroundColor(unselectedcolor);

                return convertView;
            }
        }

        mAdapter = new myAdapter();
        ListView listView = myview.findViewById(R.id.ftm_list);
        listView.setAdapter(mAdapter);
        // lastclick starts at 0, so the first tap never counts as a double tap. Example: taps at
        // 1000 ms and 1300 ms differ by 300, which is under 400, so the editor opens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selection = position;
                Calendar cal = Calendar.getInstance();
                long newclick=cal.getTimeInMillis();
                if((newclick-lastclick) < DOUBLECLICKSPEED)
                    EditClock();
                lastclick = newclick;
                mAdapter.notifyDataSetChanged();
            }
        });

        ImageButton button = myview.findViewById(R.id.ftm_edit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditClock();
            }
        });
        button = myview.findViewById(R.id.ftm_remove);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteClock();
            }
        });
        button = myview.findViewById(R.id.ftm_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddClock();
            }
        });

        Button edbutton = myview.findViewById(R.id.clocked_cancel);
        edbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelEdit();
            }
        });
        // For an existing clock the edit is cancelled first, because DeleteClock does nothing
        // while bEditing is set; a new clock is just discarded.
        edbutton = myview.findViewById(R.id.clocked_remove);
        edbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bEditing) {
                    if(bNewClock) {
                        CancelEdit();
                        bNewClock=false;
                    }
                    else {
                        CancelEdit();
                        DeleteClock();
                    }
                }
            }
        });
        edbutton = myview.findViewById(R.id.clocked_ok);
        edbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitEdit();
            }
        });

        mTimezones = new ArrayList<>();
        mTimezones.addAll(Arrays.asList(cLocaleClock.GetTimeZones()));

        mTZAdapter = new ArrayAdapter<>(context, R.layout.simple_listitem_centered,mTimezones);

        ListView tzlist = myview.findViewById(R.id.clocked_tzlist);
        tzlist.setAdapter(mTZAdapter);
        // Picking a zone changes only the copy being edited and refreshes the preview.
        tzlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedzone = position;
                clockEditing.SetTimeZone(mTZAdapter.getItem(selectedzone));
                ShowClock();
            }
        });

        mEditor = myview.findViewById(R.id.ftm_clocked);
        // Consumes every touch so that taps on the overlay do not reach the clock list below it.
        mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {return true;}
        });
        mEditor.setVisibility(View.GONE);

        int i=0;
        for(int id : ColorButtons) {
            View vw = myview.findViewById(id);
            vw.setBackgroundColor(cLocaleClock.GetColor(i++));
            vw.setOnClickListener(this);
        }

        return myview;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start the loop that draws the screen
        m_runnable = new Runnable()
        {
            @Override
            public void run()
            {
                DrawClocks();

                if(!m_firstpass)
                    m_handler.postDelayed(this, 60000);
                else {
                    Calendar cal = Calendar.getInstance();
                    int wait = cal.get(Calendar.SECOND);
                    wait = 60 - wait;
                    wait = wait * 1000;
                    m_handler.postDelayed(this,wait);
                    m_firstpass = false;
                }
            }
        };

        // Start the loop
        m_handler.post(m_runnable);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop; resetting the flag makes the next resume align to the minute again.
        m_handler.removeCallbacks(m_runnable);
        m_firstpass = true;
    }

    private void DrawClocks() {
        Calendar zulu = Calendar.getInstance();
        // Shifts local time by the zone and daylight offsets so that the calendar's fields read as
        // UTC. Example: in a UTC-5 zone the offset is -18000000 ms, so 5 hours are added.
        zulu.add(Calendar.MILLISECOND, -(zulu.get(Calendar.ZONE_OFFSET) + zulu.get(Calendar.DST_OFFSET)));
        Calendar local = Calendar.getInstance();

        // The quoted <b> and <u> tags are literal text, rendered by HelperFunctions.Html.
        SimpleDateFormat sdfzulu = new SimpleDateFormat("'<b>'HHmm' Z</b>'   yyyy LLL dd");
        String sztime = sdfzulu.format(zulu.getTime());
        tvzulu.setText(HelperFunctions.Html(sztime));

        SimpleDateFormat sdflocal = new SimpleDateFormat("'<u>'h:mm aa'</u>   'MMM dd, yyyy");
        sztime = sdflocal.format(local.getTime());
        tvlocal.setText(HelperFunctions.Html(sztime));

        // While the editor is open only its preview is refreshed, not the list behind it.
        if(!bEditing)
            mAdapter.notifyDataSetChanged();
        else
            ShowClock();
    }

    /**
     * Edits a clone, so cancelling leaves the stored clock unchanged.
     */
    private void EditClock() {
        if(!bEditing) {
            if (ValidClockSelection()) {
                clockEditing = cLocaleClock.Clone(mClocks.get(selection));
                bNewClock = false;
                DoEdit();
            } else
                CancelEdit();
        }
    }

    private boolean ValidClockSelection() {
        boolean bVal = false;
        if(mClocks.size() > 0 && selection >= 0 && selection < mClocks.size())
            bVal=true;
        return bVal;
    }

    /**
     * The selection moves to the previous row, but no lower than 0. Example: with three clocks and
     * row 2 selected, row 2 is removed and row 1 is selected. Deleting the only clock leaves one
     * default clock, because SetClockArray adds it to this same list.
     */
    private void DeleteClock() {
        if(!bEditing) {
            if(selection >= 0 && selection < mClocks.size())
                mClocks.remove(selection);
            selection--;
            if(selection < 0) selection = 0;
            cStyles.getSystemStyles(context).SetClockArray(mClocks);
            mAdapter.notifyDataSetChanged();
            CancelEdit();
        }
    }

    /**
     * The new clock starts in the device's current time zone.
     */
    private void AddClock() {
        if(!bEditing){
            clockEditing=new cLocaleClock();
            bNewClock=true;
            Calendar cal=Calendar.getInstance();
            clockEditing.SetTimeZone(cal.getTimeZone().getID());
            selection=mClocks.size();
            DoEdit();
        }
    }

    /**
     * DrawClocks runs after bEditing is cleared, so it refreshes the list rather than the preview.
     * A cancelled add leaves selection at the list size, which is then reset to 0.
     */
    private void CancelEdit() {
        if(bEditing) {
            mEditor.setVisibility(View.GONE);
            bEditing=false;
            bNewClock=false;
            DrawClocks();
            if(!ValidClockSelection())
                selection=0;
        }
    }

    /**
     * A new clock is appended and selected; otherwise the clock at selection is replaced. The list
     * is then saved and the editor closed.
     */
    private void CommitEdit(){
        if(bEditing) {
            if(bNewClock){
                mClocks.add(clockEditing);
                selection=mClocks.size()-1;
            } else
                mClocks.set(selection,clockEditing);
            cStyles.getSystemStyles(context).SetClockArray(mClocks);
            mAdapter.notifyDataSetChanged();
            CancelEdit();
        }
    }

    private void DoEdit(){
        bEditing=true;

        mEditor.setVisibility(View.VISIBLE);

        // indexOf gives -1 when the clock's zone is not in the list.
        selectedzone=mTimezones.indexOf(clockEditing.GetTimeZone());

        ListView tzlist = myview.findViewById(R.id.clocked_tzlist);
        tzlist.clearFocus();
        mTZAdapter.notifyDataSetChanged();
        tzlist.requestFocusFromTouch();
        tzlist.setSelection(selectedzone);
        // Scrolls two rows above the zone so that it is not shown at the top edge.
        tzlist.smoothScrollToPosition(selectedzone-2);
        ShowClock();
    }

    private void ShowClock() {
        int txtcolor = clockEditing.GetTextColor();
        int backcolor = clockEditing.GetBackground();

        String tz = clockEditing.GetTimeZone();
        TimeZone tmzn = TimeZone.getTimeZone(tz);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tz));

        SimpleDateFormat sdfd = new SimpleDateFormat("h:mm aa");
        sdfd.setTimeZone(tmzn);

        SimpleDateFormat sdft = new SimpleDateFormat("EEE MMM d, yyyy");
        sdft.setTimeZone(tmzn);

        TextView text = myview.findViewById(R.id.clocked_timezone);
        text.setText(tz);
        text.setTextColor(txtcolor);
        text = myview.findViewById(R.id.clocked_time);
        text.setTextColor(txtcolor);
        text.setText(sdfd.format(cal.getTime()));
        text = myview.findViewById(R.id.clocked_date);
        text.setTextColor(txtcolor);
        text.setText(sdft.format(cal.getTime()));

        myview.findViewById(R.id.clocked_clockface).setBackgroundColor(backcolor);
        myview.findViewById(R.id.clocked_frame).setBackgroundColor(Color.parseColor("#AAAAAA"));
    }

    /**
     * Only the color buttons register this listener; the index of the tapped button becomes the
     * style of the clock being edited.
     */
    @Override
    public void onClick(View v) {
        if(bEditing) {
            int i = 0;
            for (int id : ColorButtons) {
                if (v.getId() == id) {
                    clockEditing.SetStyle(i);
                    ShowClock();
                    break;
                }
                i++;
            }
        }
    }
}
