/*
 * Two-way Celsius/Fahrenheit converter with a fixed reference table. Each field's watcher converts
 * only while that field has focus, so text written into the other field does not trigger a
 * conversion back. The table lists every 3 degrees Celsius from -27 to 36 with its Fahrenheit
 * value.
 */
package dev.rand.zulutime;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class fTemps extends Fragment
	{

	EditText textC=null, textF=null;

	public static fTemps newInstance()
		{
		return new fTemps();
		}

	public fTemps()
		{
		//Required empty constructor
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		View myFragmentView;

		myFragmentView=inflater.inflate(R.layout.frag_temp, container, false);

		textC=myFragmentView.findViewById(R.id.ft_c);
		textF=myFragmentView.findViewById(R.id.ft_f);

		textC.addTextChangedListener(new TextWatcher()
			{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				// Empty text is ignored. Text that does not parse, such as a lone "-", leaves c at
				// 0, so the Fahrenheit field shows 32.0.
				if (!s.toString().isEmpty() && textC.hasFocus())
					{
					double c = 0, f=0;
					try
						{
						c=Double.parseDouble(s.toString());
						}
					catch (NumberFormatException e)
						{
						}

					f = CtoF(c);
					// %.1f keeps one decimal, e.g. 37 C shows "98.6".
					textF.setText(String.format("%.1f",f));
					}
				}

			@Override
			public void afterTextChanged(Editable s) {}
			});

		textF.addTextChangedListener(new TextWatcher()
			{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				if (!s.toString().isEmpty() && textF.hasFocus())
					{
					double c = 0, f=0;
					try
						{
						f=Double.parseDouble(s.toString());
						}
					catch (NumberFormatException e)
						{
						}

					c = FtoC(f);
					textC.setText(String.format("%.1f",c));
					}
				}

			@Override
			public void afterTextChanged(Editable s) {}
			});

		ListView mylistView = myFragmentView.findViewById(R.id.ft_list);
		List<String> mylist = new ArrayList<String>();
		double c=-27.0,f;

		// The loop stops before 39, so the last row is 36 C = 96.8 F, giving 22 rows in all.
		while (c<39.0)
			{
			f=CtoF(c);
			// First row example: "-27 C = -16.6 F".
			mylist.add(String.format("%3.0f C = %-3.1f F",c,f));
			c+=3.0;
			}

		ArrayAdapter<String> mylistadapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_listitem_centered, mylist);

		mylistView.setAdapter(mylistadapter);

		return myFragmentView;
		}

	/**
	 * Example: 100 C gives 100*9/5+32 = 212 F.
	 */
	public double CtoF(double c)
		{
		return (c*9.0/5.0+32.0);
		}

	/**
	 * Example: 212 F gives (212-32)*5/9 = 100 C.
	 */
	public double FtoC(double f)
		{
		return ((f-32.0)*5.0/9.0);
		}
	}
