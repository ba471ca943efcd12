/*
 * Configuration screen where the user picks the clock's digit set, digit color, preferred page and
 * app theme, with a live UTC clock preview. The current choice is held in curStyle, a five-letter
 * name such as "anumb": a color letter from sColors, the fixed "num", then a digit-set letter from
 * sSets. Drawable names add one digit character to that name, e.g. "anumb7" or "anumbz". After
 * each change, the digit-set list, color buttons and clock preview are rebuilt from curStyle, and
 * the new style is saved through cStyles. onCreateView must run before onResume, because the
 * minute timer draws into the views it looks up.
 */
package dev.rand.zulutime;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class fConfig extends Fragment implements View.OnClickListener
	{

	private View 						myview;
	private Handler 					m_handler;
	private Runnable 					m_runnable;
	private ImageView 					ivh10, ivh1, ivm10, ivm1, ivz;
	/**
	 * Intent action and extra key that RedrawMe puts on the restart intent for ZuluTime3.
	 */
	public final static String 			CONFIGURE_WIDGET="C";
	public final static String 			RETURN_TO_CONFIGURATION="R";
	/**
	 * Eleven digit characters, '0' to '9' plus 'z'. Each one is both a drawable-name suffix and
	 * the suffix of an ImageView id "i0" to "iz" in every list row.
	 */
	private final String				sDigits   = "0123456789z";
	private final String				sSets	  = "abcdefghij";
	private final String				sColors   = "abcdef";
	private String						curStyle  = "anumb";
	private String						pkg;
	private cStyles						m_Styles= null;
	/**
	 * True until the timer's first run has aligned itself to the next whole minute; onPause sets
	 * it back to true.
	 */
	private boolean						m_firstpass=true;
	private BaseAdapter					myAdapter;
	private Context						context = null;
	private Resources					resources = null;
	private cStyles.cPage				m_Prefpage;
	/**
	 * Lets the theme spinner's first selection callback, which follows the setSelection made
	 * during setup, pass without restarting the activity.
	 */
	private boolean						firstThemeSelection = true;
	private cStyles.cTheme				m_PrefTheme;


	public static fConfig newInstance()
		{
		return new fConfig();
		}

	public fConfig()
		{
		// Required empty public constructor
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		myview = inflater.inflate(R.layout.frag_cfg, container, false);

		m_handler = new Handler(Looper.myLooper());

		// The context is read from the parent container, so container must be non-null when the
		// view is created.
		context=container.getContext();
		resources = context.getResources();
		pkg = context.getPackageName();

		ivh10 = myview.findViewById(resources.getIdentifier("cfg_h10","id",pkg));
		ivh1  = myview.findViewById(resources.getIdentifier("cfg_h1", "id",pkg));
		ivm10 = myview.findViewById(resources.getIdentifier("cfg_m10","id",pkg));
		ivm1  = myview.findViewById(resources.getIdentifier("cfg_m1", "id",pkg));
		ivz   = myview.findViewById(resources.getIdentifier("cfg_z",  "id",pkg));

		// Loads the saved style and the page and theme preferences that seed curStyle and the two
		// spinners.
		m_Styles = cStyles.getSystemStyles(context);
		curStyle = m_Styles.RetrieveStyle();
		m_Prefpage = m_Styles.GetPreferredPage();
		m_PrefTheme = m_Styles.GetPreferredTheme();

		ListView lvfont = myview.findViewById(R.id.cfg_font);

		// One row per digit set (ten rows, 'a' to 'j'); each row previews all eleven digits of its
		// set in the current color.
		class MyAdapter extends BaseAdapter
			{
			@Override
			public int getCount()
				{
				return sSets.length();
				}

			@Override
			public Object getItem(int position)
				{
				// Positions past the last set fall back to set 'a'.
				if (position>=sSets.length())		return 'a';
				else								return sSets.charAt(position);
				}

			@Override
			public long getItemId(int position)
				{
				return position;
				}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
				{
				View retv = null;
				int res = 0;

				//local copy of the character
				char cSet = sSets.charAt(position);
				// Only the color letter is taken from curStyle; the set letter comes from the row,
				// so every row shows the same color.
				char cStyle=curStyle.charAt(0);

				// A recycled row is reused when given; all eleven images are set again below, so
				// no stale image carries over.
				if (convertView == null)	{ retv=LayoutInflater.from(context).inflate(R.layout.layout_alldigits, parent,false); }
				else						{ retv=convertView;		}

				for (int i=0;i<sDigits.length();i++)
					{
					// Example: color 'd', row 2 (set 'c') and digit '7' give drawable "dnumc7",
					// placed in ImageView "i7".
					String sDigitName=String.format("%cnum%c%c", cStyle, cSet, sDigits.charAt(i));
					String sImagename=String.format("i%c", sDigits.charAt(i));
					res=resources.getIdentifier(sDigitName, "drawable", pkg);

					ImageView iv=retv.findViewById(resources.getIdentifier(sImagename, "id", pkg));

					iv.setImageResource(res);
					}

				return retv;
				}
			}

		myAdapter = new MyAdapter();

		lvfont.setAdapter(myAdapter);
		lvfont.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				char firstLetter=curStyle.charAt(0);
				//keep the color letter, replace the digit set letter
				curStyle=String.format("%cnum%c",firstLetter, sSets.charAt(position));
				m_Styles.SaveStyle(curStyle);

				DrawClock();	//redraw the clock
				DrawColors();
				}
			});

		//set the listener on each color button
		for (int i=0;i< sColors.length();i++)
			{
			String sButtonName=String.format("cfg_color%c",sColors.charAt(i));
			int id=resources.getIdentifier(sButtonName,"id",pkg);
			if (id!=0)
				{
				myview.findViewById(id).setOnClickListener(this);
				}
			}

		//start list for page/layout preference
			ArrayList<String> lpref=new ArrayList<String>();
			// Spinner entries are page names in iterator order, so a spinner position is passed
			// straight to SetPage as the page number.
			Iterator<String> ipages=m_Prefpage.GetPageNames();
			while (ipages.hasNext())		lpref.add(ipages.next());
		//end list for page/layout preference

			ArrayAdapter<String> adapter= new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, lpref);
			Spinner spnr= myview.findViewById(R.id.cfg_prefpage);
			spnr.setAdapter(adapter);
			spnr.setSelection(m_Prefpage.GetPageNumber());
			spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
					m_Prefpage.SetPage(position);
					m_Styles.SetPreferredPage(m_Prefpage);
					}
				public void onNothingSelected(AdapterView<?> parent)
					{
					//requires override but unused
					}
				});
		//end page / layout

			//start theme
			ArrayList<String> ltheme= new ArrayList<String>();
			Iterator<String>themes=m_PrefTheme.GetThemeNames();
			while (themes.hasNext()) ltheme.add(themes.next());
			ArrayAdapter<String> themadapter= new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,ltheme);
			Spinner spnrtheme= myview.findViewById(R.id.cfg_apptheme);
			spnrtheme.setAdapter(themadapter);
			spnrtheme.setSelection(m_PrefTheme.GetThemeNumber());
			spnrtheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
					m_PrefTheme.SetTheme(position);
					m_Styles.SetPreferredTheme(m_PrefTheme);

					// The first callback only stores the value; later picks also restart the
					// activity through RedrawMe so the new theme applies.
					if (firstThemeSelection) firstThemeSelection=false;
					else
						{
						RedrawMe();
						}
					}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
					{
					}

				});
			//end theme

		DrawClock();
		DrawColors();

		return myview;
		}

	@Override
	public void onResume()
		{
		super.onResume();

		//local runnable that re-schedules itself on the handler
		m_runnable=new Runnable()
			{
			@Override
			public void run()
				{
				DrawClock();
				if (!m_firstpass)
					{
					m_handler.postDelayed(this, 60000);
					}
				else
					{
					// The first run waits for the next minute boundary: at second 42 it waits
					// (60-42)*1000 = 18000 ms. Later runs repeat every 60000 ms.
					int time2WaitToNextMinute=(60-Calendar.getInstance().get(Calendar.SECOND))*1000;
					m_handler.postDelayed(this, time2WaitToNextMinute);
					m_firstpass=false;
					}
				}
			};

		// Runs once immediately, so the preview is current as soon as the fragment resumes.
		m_handler.post(m_runnable); //start it up

		}

	@Override
	public void onPause()
		{
		super.onPause();
		// Drops the pending run so nothing fires while paused; resetting m_firstpass makes the
		// next resume realign to the minute.
		m_handler.removeCallbacks(m_runnable);
		m_firstpass=true;
		}


	/**
	 * Replaces the color letter of curStyle with the tapped button's letter (e.g. "anumb" with
	 * button d becomes "dnumb"), saves it, then refreshes the list, preview and color buttons. Any
	 * view id other than the first five buttons maps to color 'f'.
	 */
	public void onClick(View v)
		{
		int i=0;
		switch (v.getId())
			{
			case R.id.cfg_colora:
				i='a';
				break;
			case R.id.cfg_colorb:
				i='b';
				break;
			case R.id.cfg_colorc:
				i='c';
				break;
			case R.id.cfg_colord:
				i='d';
				break;
			case R.id.cfg_colore:
				i='e';
				break;
			default:
				i='f';
				break;
			}

		String tempstyle;
		tempstyle=curStyle.substring(1);		//drop the color letter of the style
		tempstyle=String.format("%c%s", i, tempstyle);		//put the digit color in front
		curStyle=tempstyle;

		cStyles.getSystemStyles(context).SaveStyle(curStyle);

		//refresh the digit list
		myAdapter.notifyDataSetChanged();

		DrawClock();
		DrawColors();
		}


	/**
	 * Gives each color button a preview of the current digit set in that button's color: for
	 * curStyle "anumb" the buttons get "anumbz", "bnumbz", up to "fnumbz".
	 */
	private void DrawColors()
		{
		String filename;

		// when redrawing, we want to take the previous style, but a different color
		//e.g., from anumb to dnumb when clicking the "d" button
		String tempstyle=curStyle.substring(1);		//drop the color letter of the style
		for (int i=0;i<sColors.length();i++)
			{
			char cColor=sColors.charAt(i);
			filename=String.format("%c%sz", cColor, tempstyle);

			int drawableid=resources.getIdentifier(filename, "drawable",pkg);
			String fldnam=String.format("cfg_color%c", cColor);
			int boton=resources.getIdentifier(fldnam,"id",pkg);

			ImageButton b=myview.findViewById(boton);
			b.setImageResource(drawableid);
			}
		}

	/**
	 * Splits the UTC hour and minute into four digits (14:07 becomes 1, 4, 0, 7) and takes each
	 * image from cStyles.Digit. The fifth image comes from ZuluDigit.
	 */
	private void DrawClock()
		{
		Calendar cal=Calendar.getInstance(TimeZone.getTimeZone("UTC"));  // <---- must be absolute UTC
		int hours=cal.get(Calendar.HOUR_OF_DAY);
		int minutes=cal.get(Calendar.MINUTE);
		cStyles myStyles=cStyles.getSystemStyles(context);

		ivh10.setImageResource(myStyles.Digit(hours/10));
		ivh1.setImageResource(myStyles.Digit(hours%10));
		ivm10.setImageResource(myStyles.Digit(minutes/10));
		ivm1.setImageResource(myStyles.Digit(minutes%10));
		ivz.setImageResource(myStyles.ZuluDigit());
		}

	private void RedrawMe()
		{
		// Finishes this activity and those below it in the task, then starts ZuluTime3 with the
		// configure action and a true return flag.
		Intent intent=new Intent(context,ZuluTime3.class);
		intent.setAction(CONFIGURE_WIDGET);
		intent.putExtra(RETURN_TO_CONFIGURATION, true);
		getActivity().finishAffinity();
		startActivity(intent);
		}
	}
