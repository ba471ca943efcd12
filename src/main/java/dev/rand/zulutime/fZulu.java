/*
 * Shows the current Zulu and local time, a 29-row table pairing local hours with Zulu hours, and a
 * seek bar that previews the Zulu time up to 12 hours earlier or later. The table is built once in
 * onCreateView starting five hours before now, so row showZuluHere (5) is the current hour and is
 * drawn bold; a tapped row gets the highlight color. A handler runnable started in onResume
 * refreshes the time lines and the seek bar text each minute, and onPause removes it.
 */
package dev.rand.zulutime;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

//The main Zulu fragment.

public class fZulu extends Fragment
	{
	//show current Zulu time at this list entry, counted from zero.
	private static final int showZuluHere =5;

	private Handler handler;
	private Runnable runnable;
	/**
	 * True until the timer aligns itself to the next minute; onPause sets it back to true.
	 */
	boolean firstpass=true;
	private TextView txtztime,txtltime;
	private ArrayList<String> list=new ArrayList<String>();
	private View mview;
	private int highlight=-1;		//highlight which list entry?
	/**
	 * The seek bar runs from 0 to 24; 12 means no offset.
	 */
	private int seekPosition=12;	//where the seek bar is, initially


	public static fZulu newInstance()
		{
		return new fZulu();
		}	//	public static fZulu

	public fZulu()
		{
		//required
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		mview=inflater.inflate(R.layout.frag_zulu,container, false);

		FillList();

		ArrayAdapter<String> myAdapter=new ArrayAdapter<String>(getActivity(),R.layout.simple_listitem_centered,list)
		{
		//override this method so we can highlight the current list entry
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
			{
			View item=super.getView(position,convertView,parent);
			TextView tv=item.findViewById(android.R.id.text1);
			Typeface default_font=tv.getTypeface();
			// Fallback for any row color the current theme does not define.
			int defaultColor = Color.parseColor("#99AAAAAA");
			int bescolor,stdcolor,higcolor;

			// Row colors come from the current theme's attributes; they are read on every call and
			// recycled afterwards.
			TypedArray typedArray=getContext().getTheme().obtainStyledAttributes(R.styleable.myColorElements);

			bescolor=typedArray.getColor(R.styleable.myColorElements_colorRowZulu,defaultColor);
			stdcolor=typedArray.getColor(R.styleable.myColorElements_colorRowPlain,defaultColor);
			higcolor=typedArray.getColor(R.styleable.myColorElements_colorRowHighlight,defaultColor);
			typedArray.recycle();

			// The Zulu row keeps its styling even when tapped, because it is checked before the
			// highlight.
			if (position==showZuluHere)
				{
				tv.setTypeface(Typeface.create(default_font,Typeface.BOLD));
				tv.setBackgroundColor(bescolor);
				}
			else if (position==highlight)
				{
				tv.setTypeface(default_font);
				tv.setBackgroundColor(higcolor);
				}
			else
				{
				tv.setTypeface(default_font);	//normal font
				tv.setBackgroundColor(stdcolor);	// default color
				}

			return item;
			}
		};

		ListView mlist=mview.findViewById(R.id.fl_list);

		mlist.setAdapter(myAdapter);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				highlight=position;
				myAdapter.notifyDataSetChanged();
				}
			});

		mlist.clearFocus();
		myAdapter.notifyDataSetChanged();

		mlist.requestFocusFromTouch();
		mlist.smoothScrollToPosition(0);
		mlist.setSelection(showZuluHere);	//main Zulu entry we want to center on when the fragment is first shown

		handler = new Handler(Looper.myLooper());

		final SeekBar mytime = mview.findViewById(R.id.fl_seek);
		// The range 0 to 24 maps to an offset of -12 to +12 hours in UpdateSeekBar.
		mytime.setMax(24);
		mytime.setProgress(seekPosition);		//not loading it from prefs. this is a quick glance thing.
		mytime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				seekPosition=progress;
				UpdateSeekBar();
				}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			});

		txtztime=mview.findViewById(R.id.fl_txttimezulu);
		txtltime=mview.findViewById(R.id.fl_txttimelocal);

		return mview;

		}

	@Override
	public void onResume()
		{
		super.onResume();

		//define the runnable to perform the update and schedule itself
		runnable=new Runnable()
		{
		@Override
		public void run()
			{
			// Both calendars read the same moment. zulucal is then shifted by the zone and DST
			// offsets, so formatting it in the local zone prints UTC wall time: at UTC-5 with 1
			// hour of DST, 09:00 local moves forward 4 hours to 13:00.
			final Calendar zulucal=Calendar.getInstance();
			final Calendar local=Calendar.getInstance();

			//zulucal is now the local wall time with DST included.
			//subtract UTC offset to get zulu
			zulucal.add(Calendar.MILLISECOND,-(zulucal.get(Calendar.ZONE_OFFSET)+zulucal.get(Calendar.DST_OFFSET)));

			SimpleDateFormat txtcurtime=new SimpleDateFormat("'Currently <b>'HHmm' Z</b>'   yyyy-LL-dd");
			String st=txtcurtime.format(zulucal.getTime());
			txtztime.setText(HelperFunctions.Html(st));

			txtcurtime=new SimpleDateFormat("'Local <u>'h:mm aa'</u> ('HH:mm') 'z'  'MMM dd, yyyy");
			st=txtcurtime.format(local.getTime());

			txtltime.setText(HelperFunctions.Html(st));

			UpdateSeekBar();

			if (!firstpass)		handler.postDelayed(this, 60000);
			else
				{
				// The first run waits for the next minute boundary (18000 ms at second 42); after
				// that, updates repeat every 60000 ms.
				int time2WaitToNextMinute=(60-Calendar.getInstance().get(Calendar.SECOND))*1000;
				handler.postDelayed(this,time2WaitToNextMinute);
				firstpass=false;
				}
			}
		};

		handler.post(runnable);
		}

	@Override
	public void onPause()
		{
		super.onPause();
		// Drops the pending run while paused; resetting firstpass makes the next resume realign to
		// the minute.
		handler.removeCallbacks(runnable);
		firstpass=true;
		}

	private void UpdateSeekBar()
		{
		int skew=seekPosition-12; 	//i.e., 12 hour skew, shifting the time. Center on 12.
		String clause,dhours="",state="";			//fill in the 3 pieces of the view
		TextView tv=mview.findViewById(R.id.fl_txtslide);
		int h,m;
		Calendar cal=Calendar.getInstance(TimeZone.getTimeZone("UTC"));  // <---- must be absolute UTC
		// Example: UTC 22:30 with the seek bar at 15 gives skew 3 and h = 25, wrapped to 1, for
		// the text "current time plus 3 hours = 0130 Z".
		h=cal.get(Calendar.HOUR_OF_DAY)+skew;
		// Hour plus skew lies between -12 and 35, so one 24-hour wrap is enough.
		if      (h<0)	h += 24;	//adjust for any negative
		else if (h>23)	h-= 24;		//or positive Zulu time
		m=cal.get(Calendar.MINUTE);

		if (skew<0)	clause="minus";
		else if (skew>0) clause="plus";
		else             clause="now";

		// The sign is already captured in clause, so only the size of the offset is shown.
		if (skew<0) skew=-skew;

		if (skew!=0)
			{
			if (skew==1) {dhours="hour";} else {dhours="hours";}
			state=String.format("current time %s %d %s = %02d%02d Z", clause, skew, dhours,h,m);
			}
		else
			{
			state=String.format("current time %s = %02d%02d",clause,h,m);
			}

		// At zero offset the computed text is replaced by the instructions string, but only while
		// the fragment is attached to a context.
		if ((skew == 0) && (getContext() != null))
			{
			Resources resources=getResources();
			if (resources != null)
				{
				state=resources.getString(R.string.seekbarinstructions);
				}
			}

		tv.setText(state);
		}

	/**
	 * Builds 29 lines, one per hour, from five hours before now to 23 hours after. Each line is
	 * the local date and hour followed by "= HHZ" and the Zulu date, with both calendars stepped
	 * forward together by one hour.
	 */
	private void FillList()
		{
		String line;
		list.clear();
		final Calendar zulucal=Calendar.getInstance();
		//subtract UTC offset to get zulu
		zulucal.add(Calendar.MILLISECOND,-(zulucal.get(Calendar.ZONE_OFFSET)+zulucal.get(Calendar.DST_OFFSET)));
		final Calendar local=Calendar.getInstance();

		final SimpleDateFormat zulutime=new SimpleDateFormat("'= 'HH'Z 'LLL dd");
		final SimpleDateFormat loctime=new SimpleDateFormat("dd LLL HH'00 ' haa ");

		// Starting five hours back puts the current hour at index 5, matching showZuluHere.
		zulucal.add(Calendar.HOUR_OF_DAY,-5);
		local.add(Calendar.HOUR_OF_DAY,-5);

		for (int i=0;i<29;i++)

			{
			line=loctime.format(local.getTime())+zulutime.format(zulucal.getTime());
			zulucal.add(Calendar.HOUR_OF_DAY, 1);
			local.add(Calendar.HOUR_OF_DAY,1);

			list.add(line);
			}
		}

	}
