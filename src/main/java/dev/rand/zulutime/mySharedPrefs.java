/*
 * Keeps two integers in the private "zuluwidget" preferences file: a widget digit style that
 * Switch cycles from 0 to 7, and an app theme that ChangeAppTheme toggles between 0 and 1. Missing
 * keys read as 0.
 */
package dev.rand.zulutime;

import android.content.Context;
import android.content.SharedPreferences;

public class mySharedPrefs 
	{
	private Context m_context;
	private final int MAXCOLOR=7;

	private final String FILNAM="zuluwidget";
	private final String KEYNAM="light";	//color used on the widget
	private final int iKEYNAM=0;
	private final String THEME="theme";		//global app theme preference
	private final int iTHEME=1;
	
	public mySharedPrefs(Context c)
		{
		m_context=c;
		}
	
	public int GetWidgetDigitStyle()
		{
		return GetKey(iKEYNAM);
		}

	public int GetAppTheme()
		{
		return GetKey(iTHEME);
		}
	
	/**
	 * Any key other than iKEYNAM reads the theme. If reading throws, the widget style is reset to
	 * 0 and 0 is returned.
	 */
	public int GetKey(int which_key)
		{
		int i;
		String prefered_key=(which_key==iKEYNAM)?KEYNAM:THEME;

		try
			{
			i = m_context.getSharedPreferences(FILNAM,Context.MODE_PRIVATE).getInt(prefered_key, 0);
			}
		catch (Exception e)
			{
			SetWidgetDigitStyle(0);
			i=0;
			}

		return i;
		}
	
	public void SetWidgetDigitStyle(int newl)
		{
		SharedPreferences.Editor prefsEditor = m_context.getSharedPreferences(FILNAM,Context.MODE_PRIVATE).edit();
		prefsEditor.putInt(KEYNAM, newl);
		prefsEditor.commit();
		}
	
	public int Switch()
		{
		int i=GetWidgetDigitStyle();
		i++;
		// Example: 7 becomes 8, which is past MAXCOLOR and wraps to 0.
		if (i>MAXCOLOR) i=0;
		
		SetWidgetDigitStyle(i);
		return i;
		}
	
	//theme toggle
	public int ChangeAppTheme()
		{
		int i=GetAppTheme();
		int k=0;

		// Any stored value other than 0 maps to 0.
		if (i==0) k=1;
		
		SharedPreferences.Editor prefsEditor = m_context.getSharedPreferences(FILNAM,Context.MODE_PRIVATE).edit();
		prefsEditor.putInt(THEME,k);
		prefsEditor.commit();
		
		return k;
		
		}
	
	}
