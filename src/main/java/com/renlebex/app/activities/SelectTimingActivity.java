/*
 * Lets the user pick a morning or afternoon slot, or cancel, and finishes with RESULT_OK or
 * RESULT_CANCELED. The result Intent carries no data. Instead, the two slot handlers write the
 * choice into static GridFragment fields before finishing, so the caller must read those fields
 * after an OK result.
 */
package com.renlebex.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renlebex.app.GridFragment;
import com.renlebex.app.R;

public class SelectTimingActivity extends Activity 
{

	private LinearLayout lCancel, lAfternoon, lMorning;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecttime);
		initializecontrols();
	}

	private void initializecontrols()
	{
		lCancel = (LinearLayout) findViewById(R.id.layCancel);
		// The layout ids layUrgent and layNormal are used here for the afternoon and morning rows.
		lAfternoon = (LinearLayout) findViewById(R.id.layUrgent);
		lMorning = (LinearLayout) findViewById(R.id.layNormal);

		lCancel.setOnClickListener(cancelClick);
		lAfternoon.setOnClickListener(afternoonClick);
		lMorning.setOnClickListener(morningClick);
	}

	private View.OnClickListener cancelClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Cancel leaves the GridFragment fields unchanged, so an earlier choice stays in
			// place.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	private View.OnClickListener morningClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			GridFragment.prefered_time = "Morning";
			GridFragment.chosen_time = "8:00AM-13:00PM";
			// canSelect is set to false by both slot choices.
			GridFragment.canSelect = false;
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	
	private View.OnClickListener afternoonClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			GridFragment.prefered_time = "Afternoon";
			GridFragment.chosen_time = "14:00PM-18:00PM";
			GridFragment.canSelect = false;
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	

}
